/*
 * Reads display size in px from the application context's resources, and fullscreen state from a
 * window's flags.
 */
package com.ralrofen.libs.utils

import android.app.Activity
import android.view.WindowManager
import com.ralrofen.libs.BaseApplication

object ScreenUtil {

    /** Width of the display in px. */
    val screenWidth: Int
        /**
         * The getter is renamed on the JVM so it does not clash with getScreenWidth below.
         */
        @JvmName("screenWidthPx") get() = BaseApplication.gContext.resources.displayMetrics.widthPixels

    fun getScreenWidth(): Int = screenWidth

    fun getScreenHeight(): Int = BaseApplication.gContext.resources.displayMetrics.heightPixels

    fun isFullScreen(activity: Activity): Boolean =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
}
