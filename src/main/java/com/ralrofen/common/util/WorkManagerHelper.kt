/*
 * Schedules and cancels a periodic NewUserWork job through WorkManager, with both calls linked by
 * the tag new_user.
 */
package com.ralrofen.common.util

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.ralrofen.common.workmanager.NewUserWork
import java.util.concurrent.TimeUnit

class WorkManagerHelper {
    companion object {
        private const val TAG_NEW_USER = "new_user"
        fun startNewUserOpenTips(context: Context) {
            // Runs once a day, first after about ten seconds, and only while the battery is not
            // low; each call enqueues a new request rather than replacing an existing one.
            val newUserTipsWork = PeriodicWorkRequest.Builder(NewUserWork::class.java, 1, TimeUnit.DAYS)
                .addTag(TAG_NEW_USER)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                        .setRequiresBatteryNotLow(true)
                        .build()
                )
                .setInitialDelay(10, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(context)
                .enqueue(newUserTipsWork)
        }

        fun cancelNewUserWork(context: Context) {
            // get() blocks the calling thread until WorkManager answers, and cancellation happens
            // only when some work with the tag is known.
            val runInfos = WorkManager.getInstance(context)
                .getWorkInfosByTag(TAG_NEW_USER).get()
            if (!runInfos.isNullOrEmpty()) {
                WorkManager.getInstance(context)
                    .cancelAllWorkByTag(TAG_NEW_USER)
            }
        }
    }

}
