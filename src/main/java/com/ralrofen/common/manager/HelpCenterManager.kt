/*
 * Loads help-center data for the current user and publishes it through LiveData on a single lazily
 * built instance, which the private constructor keeps from being duplicated. Observers first see
 * an empty HelpCenterEntity until a request succeeds.
 */
package com.ralrofen.common.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.ralrofen.common.data.entity.HelpCenterEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber

class HelpCenterManager private constructor(){

    private var _helpCenterEntity = HelpCenterEntity()
    var userHelpData = MutableLiveData(_helpCenterEntity)


    fun requestHelpCenter(owner: LifecycleOwner? = null){
        // With no signed-in user an empty id string is sent rather than null.
        val originId = UserManager.instance.getUser()?.userId ?:""
        ApiService.api.getUserHelpCenter(originId)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(owner, {
                // Field and LiveData are updated together so both refer to the latest response.
                _helpCenterEntity = it
                userHelpData.value = _helpCenterEntity
            }))
    }

    companion object{
        @get:JvmName("sharedInstance")
        val instance: HelpCenterManager by lazy { HelpCenterManager() }
        fun getInstance() = instance
    }

}
