package com.ralrofen.common.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.ralrofen.common.R
import com.ralrofen.libs.extend.string

/** A message with a positive button and a cancel button. */
class CustomAlertDialog(
    context: Context,
    title: String? = null,
    content: String? = null,
    textPos: String? = null,
    onClickPositive: (() -> Unit)? = null,
) : AlertDialog(context) {
    init {
        setTitle(title)
        setMessage(content)
        setButton(BUTTON_POSITIVE, textPos ?: string(R.string.spark_ok)) { _, _ -> onClickPositive?.invoke() }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
    }

    companion object {
        /** Tells the user that their hidden profile keeps them from liking. */
        fun getHiddenProfileDialog(context: Context): Dialog = CustomAlertDialog(context, content = string(R.string.spark_hidden_profile))
    }
}
