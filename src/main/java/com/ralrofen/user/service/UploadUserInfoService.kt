/*
 * Saves one profile field per start intent, counting the requests in flight so the service stops
 * itself only after the last one ends.
 */
package com.ralrofen.user.service

import android.app.Service
import android.content.Context
import android.content.Intent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils

/**
 * Saves one profile field in the background: "updateName" (a user[...] form field) set to
 * "updateInfo"; "toastStr" is shown once saved, "needUpdate" takes the returned user as mine.
 */
class UploadUserInfoService : Service() {
    private var running = 0

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without updateName nothing is sent and the counter is left untouched.
        val name = intent?.getStringExtra("updateName") ?: return START_NOT_STICKY
        val toast = intent.getStringExtra("toastStr").orEmpty()
        val needUpdate = intent.getBooleanExtra("needUpdate", false)
        // Counted before sending and decremented in the closing block, so two overlapping saves
        // stop the service only after both have ended.
        running++
        ApiService.api.updateProfile(mapOf(name to intent.getStringExtra("updateInfo").orEmpty()))
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(null, {
                // The returned user replaces the cached one only when needUpdate was set.
                if (needUpdate) UserManager.getInstance().setUser(it)
                if (toast.isNotEmpty()) ToastUtils.textToast(toast)
            }, { ToastUtils.textToast(it.message) }) {
                if (--running == 0) stopSelf()
            })
        return START_NOT_STICKY
    }

    companion object {
        /**
         * Only starts the service with the given intent.
         */
        fun enqueueWork(context: Context, intent: Intent) {
            context.startService(intent)
        }
    }
}
