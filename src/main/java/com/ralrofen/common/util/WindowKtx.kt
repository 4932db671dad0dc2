/*
 * Makes the window draw edge to edge behind transparent status and navigation bars; statusBarDark
 * = true asks for dark status bar icons.
 */
package com.ralrofen.common.util

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat

fun Window.applyImmersion(
    statusBarDark: Boolean = false,
) {
    WindowCompat.setDecorFitsSystemWindows(this, false)
    val insetsController = WindowCompat.getInsetsController(this, decorView)
    insetsController?.isAppearanceLightStatusBars = statusBarDark
    navigationBarColor = Color.TRANSPARENT
    statusBarColor = Color.TRANSPARENT
}
