package com.ralrofen.common.manager

import androidx.core.app.NotificationManagerCompat
import com.ralrofen.libs.BaseApplication

/** Whether the app may post notifications. */
object NotificationManager {
    /** ("needShow", "showSystemSetting") when notifications are off and the tip was not shown today. */
    fun needShowNotificationTipsDialog(): Pair<String, String> {
        if (NotificationManagerCompat.from(BaseApplication.gContext).areNotificationsEnabled() ||
            showedToday("KEY_NOTIFICATION_TIP(user_id)")) return "" to ""
        showedToday("KEY_NOTIFICATION_TIP(user_id)", true)
        return "needShow" to "showSystemSetting"
    }
}
