package com.ralrofen.common.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionHelper {
    /** Runs granted once the photos may be read; otherwise asks for the permission first. */
    fun requestByPhoto(context: Context, granted: () -> Unit) {
        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) granted()
        else (context as? Activity)?.let { ActivityCompat.requestPermissions(it, arrayOf(permission), 0) }
    }
}
