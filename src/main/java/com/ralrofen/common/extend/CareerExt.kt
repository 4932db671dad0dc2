package com.ralrofen.common.extend

import android.widget.TextView
import androidx.annotation.DrawableRes

/** Puts the drawable before the text. */
fun TextView.setStartDrawable(@DrawableRes resId: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
