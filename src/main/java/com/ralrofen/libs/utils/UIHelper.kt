package com.ralrofen.libs.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/** Inflates a layout; given a parent, into it unless attachToParent is false. */
object UIHelper {

    fun inflate(context: Context?, @LayoutRes layoutId: Int, parent: ViewGroup? = null, attachToParent: Boolean = parent != null): View =
        LayoutInflater.from(context!!).inflate(layoutId, parent, attachToParent)

    /** Typed form, for a layout whose root is a [V]. */
    @JvmName("inflateAs")
    fun <V : View> inflate(context: Context?, @LayoutRes layoutId: Int, parent: ViewGroup? = null, attachToParent: Boolean = parent != null): V =
        LayoutInflater.from(context!!).inflate(layoutId, parent, attachToParent) as V
}
