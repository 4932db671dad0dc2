package com.ralrofen.common.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ralrofen.common.R

/** Safety advice shown before a third-party sign-in; [onAgree] runs once it is read. */
class MMSafetyDialog(context: Context, onAgree: () -> Unit) {
    private val dialog = AlertDialog.Builder(context)
        .setTitle(R.string.safety_title)
        .setMessage(R.string.safety_message)
        .setPositiveButton(R.string.safety_ok) { _, _ -> onAgree() }
        .create()

    fun show() = dialog.show()
}
