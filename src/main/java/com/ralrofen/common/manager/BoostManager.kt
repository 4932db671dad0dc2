package com.ralrofen.common.manager

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.ralrofen.common.data.entity.BoostInfoEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber

/** The user's boosts: how many are left and the time left of a running one. */
class BoostManager private constructor() {
    val boostLiveData = MutableLiveData<BoostInfoEntity>()

    /** Starts a boost, then reloads the boost info; onEnd runs either way. */
    fun startBoost(activity: Activity, owner: Any?, onEnd: () -> Unit) {
        ApiService.api.startBoost()
            .flatMap { ApiService.api.getBoostInfo() }
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<BoostInfoEntity>(owner, { boostLiveData.value = it }, null, onEnd))
    }

    companion object {
        val instance by lazy { BoostManager() }
    }
}
