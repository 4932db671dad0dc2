package com.ralrofen.common.manager

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.ralrofen.libs.BaseActivity

/** The device location as the app may use it. */
class CustomLocationManager(private val activity: BaseActivity) {
    /** Location permission is granted. */
    fun canLocation() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
}
