package com.ralrofen.common.manager

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.ralrofen.libs.BaseActivity

/** A position fix. */
class LatLon(val lat: Double, val lon: Double)

/** The device's location for browse: whether it may be read, and the last fix. */
class CustomLocationManager(private val activity: BaseActivity) {
    private val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Location permission is granted. */
    fun canLocation() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    /** Hands the freshest known fix (or null) to done. */
    @SuppressLint("MissingPermission")
    fun updateLocation(done: (LatLon?) -> Unit) {
        val fix = if (canLocation()) manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time } else null
        done(fix?.let { LatLon(it.latitude, it.longitude) })
    }
}
