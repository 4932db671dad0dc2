package com.ralrofen.common.extend

import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

fun FragmentActivity.showDialogFragment(dialog: DialogFragment) = dialog.show(supportFragmentManager, dialog.javaClass.simpleName)

/** Puts the drawable before the text. */
fun TextView.setStartDrawable(@DrawableRes resId: Int) = setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
