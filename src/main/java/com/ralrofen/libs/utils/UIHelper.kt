package com.ralrofen.libs.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

object UIHelper {

    fun inflate(context: Context, @LayoutRes layoutId: Int, parent: ViewGroup? = null, attachToParent: Boolean = false): View =
        LayoutInflater.from(context).inflate(layoutId, parent, attachToParent)

    /** Typed form, for a layout whose root is a [V]. */
    @JvmName("inflateAs")
    fun <V : View> inflate(context: Context, @LayoutRes layoutId: Int, parent: ViewGroup? = null, attachToParent: Boolean = false): V =
        LayoutInflater.from(context).inflate(layoutId, parent, attachToParent) as V
}
