package com.ralrofen.common.manager

import androidx.lifecycle.MutableLiveData
import com.ralrofen.common.data.entity.ListUserEntity

/** The browse list shared with the profile pager: its users, the index shown, whether more are loading. */
class SearchListUserProfileManager private constructor() {
    val listUserEntities = MutableLiveData<List<ListUserEntity>>()
    val currentIndex = MutableLiveData<Int>()
    private val loadingMore = MutableLiveData(false)

    fun isLoadingMore() = loadingMore

    @JvmName("listUserEntitiesOf") fun getListUserEntities() = listUserEntities

    companion object {
        private val shared by lazy { SearchListUserProfileManager() }

        @JvmStatic
        fun getInstance() = shared
    }
}
