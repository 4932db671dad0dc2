/*
 * Keeps the server's config in LiveData and runs a one-second countdown on the main looper. Each
 * successful `requestConfig` restarts the countdown. Each tick subtracts 1000 ms from `remainTime`
 * and republishes the same object; once the value reaches 0 or below, the config is requested
 * again, and that success starts a new countdown. `canSpark` and `canLike` allow the action while
 * no config is loaded.
 */
package com.ralrofen.common.manager

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.ralrofen.common.data.entity.ServiceConfigEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber

/** The server's per-user config; remainTime counts down each second and the config reloads at 0. */
class ServiceConfigManager private constructor() {
    val configLiveDate = MutableLiveData<ServiceConfigEntity>()
    /**
     * An empty card string is treated the same as none.
     */
    val datingGalleryCard: String? get() = configLiveDate.value?.datingGalleryCard?.takeIf { it.isNotEmpty() }
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            val config = configLiveDate.value ?: return
            // Example: 2500 becomes 1500 and is published, then 500 and is published, then -500,
            // which triggers the reload. If the reload fails, the countdown stays stopped.
            config.remainTime -= 1000
            if (config.remainTime > 0) {
                // The same object is set again because mutating its field alone does not notify
                // observers.
                configLiveDate.value = config
                handler.postDelayed(this, 1000)
            } else requestConfig(null, {}, {})
        }
    }

    fun requestConfig(owner: Any?, onSuccess: () -> Unit, onError: () -> Unit) {
        ApiService.api.getServiceConfig()
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(owner, {
                // Cancels any pending tick first, so repeated requests keep just one countdown
                // chain running.
                handler.removeCallbacks(tick)
                configLiveDate.value = it
                handler.postDelayed(tick, 1000)
                onSuccess()
            }, { onError() }))
    }

    /** Swipes are left in this round. */
    fun canSpark() = configLiveDate.value?.let { it.curSparkCnt < it.sparkLimit } ?: true

    /** Gold likes without limit; others while today's likes are left. */
    fun canLike() = UserManager.instance.user?.isGold == true ||
        configLiveDate.value?.let { it.curLikeCnt < it.likeLimit } ?: true

    companion object {
        val instance by lazy { ServiceConfigManager() }
        @JvmName("instanceOf") fun getInstance() = instance
    }
}
