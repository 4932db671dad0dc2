package com.ralrofen.libs.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionFactor {

    /** Opens this app's system settings page, where the user can grant a denied permission. */
    fun goToSettingAccessPermission(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
