/*
 * A background job that posts one notification greeting the signed-in user by name; tapping it
 * opens the splash screen. It creates its channel on each run and builds the tap intent. Both of
 * its exits return success, so the work is never marked for retry.
 */
package com.ralrofen.common.workmanager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ralrofen.common.R
import com.ralrofen.common.manager.UserManager
import com.ralrofen.sign.activity.SplashActivity

/** Daily tip for a new user to come back and open the app; nothing once signed out. */
class NewUserWork(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // Without a signed-in user it succeeds at once and shows nothing.
        val user = UserManager.getInstance().getUser() ?: return Result.success()
        val manager = applicationContext.getSystemService(NotificationManager::class.java)
        // Notification channels exist only from Android 8.0; creating one again with the same id
        // keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, applicationContext.getString(R.string.new_user_tips_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // Newer Android versions require a mutability flag on a PendingIntent; FLAG_UPDATE_CURRENT
        // reuses the existing intent for request code 0.
        val open = PendingIntent.getActivity(
            applicationContext, 0, Intent(applicationContext, SplashActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(applicationContext, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(applicationContext.getString(R.string.new_user_tips_title, user.username))
            .setContentText(applicationContext.getString(R.string.new_user_tips_text))
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // A fixed id means each run replaces the previous tip instead of adding another.
        manager.notify(NOTIFICATION_ID, notification)
        return Result.success()
    }

    companion object {
        private const val CHANNEL = "new_user_tips"
        private const val NOTIFICATION_ID = 7001
    }
}
