package com.ralrofen.common.guide.utils

import android.graphics.Color

/** This colour with its alpha scaled by fraction (0..1). */
fun Int.changeAlpha(fraction: Float): Int = Color.argb((Color.alpha(this) * fraction).toInt(), Color.red(this), Color.green(this), Color.blue(this))
