package com.ralrofen.common.manager

import androidx.lifecycle.MutableLiveData
import com.ralrofen.common.data.entity.BadgeEntity

/** The counts of new items the tabs show. */
class BadgeManager private constructor() {
    val badgeLiveData = MutableLiveData<BadgeEntity>()

    companion object {
        val instance by lazy { BadgeManager() }
        @JvmName("instanceOf") fun getInstance() = instance
    }
}
