package com.ralrofen.common.extend

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes

/** Puts the drawable after the text. */
fun TextView.addEndImage(@DrawableRes resId: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0)

fun View.margin(right: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = right
}
