/*
 * Singleton that fetches the member count through `ApiService`, running the request on the io
 * scheduler and delivering the answer on the main thread. A success is kept in `appMemberLiveData`
 * before the caller's callback runs; `failed` gets no error details.
 */
package com.ralrofen.common.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralrofen.common.data.entity.AppMemberEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber

/** How many members the app has and since when, as the server counts them. */
class AppMemberManager private constructor() {
    val appMemberLiveData = MutableLiveData<AppMemberEntity>()

    fun requestAppMemberInfo(owner: LifecycleOwner, success: (AppMemberEntity) -> Unit, failed: () -> Unit) {
        ApiService.api.getAppMemberCount().compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(owner, {
                // Set on the main thread, so observers see the new value before `success` is
                // called.
                appMemberLiveData.value = it
                success(it)
            }, { failed() }))
    }

    companion object {
        private val single by lazy { AppMemberManager() }
        fun getInstance() = single
    }
}
