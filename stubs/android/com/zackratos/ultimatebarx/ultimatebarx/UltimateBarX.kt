// Stand-in for UltimateBarX (not served): makes the status bar transparent, with dark icons when light.
package com.zackratos.ultimatebarx.ultimatebarx

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat

class UltimateBarX private constructor(private val activity: Activity) {
    private var transparent = false
    private var light = false

    fun transparent() = apply { transparent = true }
    fun light(b: Boolean) = apply { light = b }

    fun applyStatusBar() {
        val window = activity.window
        if (transparent) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
        }
        WindowCompat.getInsetsController(window, window.decorView)?.isAppearanceLightStatusBars = light
    }

    companion object {
        fun with(activity: Activity) = UltimateBarX(activity)
    }
}
