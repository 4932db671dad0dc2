package com.ralrofen.common.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * The app's alert: a title, a text and an OK button (its text under any of the callers' names),
 * plus a cancel button when cancelText is given. okFun / onPositiveClick run on OK.
 */
class CustomAlertDialog(
    context: Context,
    title: CharSequence = "",
    content: CharSequence = "",
    cancelText: String = "",
    okText: String = "",
    message: CharSequence = "",
    paramOk: String = "",
    negativeText: String = "",
    confirmName: String = "",
    @ColorRes okTextColorBrand: Int = 0,
    @ColorRes positiveTextColor: Int = 0,
    @ColorRes confirmColor: Int = 0,
    cancelOnTouch: Boolean = false,
    cancelable: Boolean = true,
    onPositiveClick: (() -> Unit)? = null,
    okFun: (() -> Unit)? = null,
) : AlertDialog(context) {
    init {
        if (title.isNotEmpty()) setTitle(title)
        setMessage(content.ifEmpty { message })
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelOnTouch)
        val ok = listOf(okText, paramOk, confirmName, negativeText).firstOrNull { it.isNotEmpty() } ?: context.getString(android.R.string.ok)
        setButton(DialogInterface.BUTTON_POSITIVE, ok) { _, _ -> (okFun ?: onPositiveClick)?.invoke() }
        if (cancelText.isNotEmpty()) setButton(DialogInterface.BUTTON_NEGATIVE, cancelText) { _, _ -> }
        val color = listOf(okTextColorBrand, positiveTextColor, confirmColor).firstOrNull { it != 0 }
        if (color != null) setOnShowListener { getButton(BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, color)) }
    }
}
