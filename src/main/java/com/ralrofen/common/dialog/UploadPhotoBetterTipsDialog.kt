package com.ralrofen.common.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ralrofen.common.R

/** Tips for good profile photos before the picker opens; [onUpload] opens it. */
class UploadPhotoBetterTipsDialog(context: Context, onUpload: () -> Unit, cancelable: Boolean) {
    private val dialog = AlertDialog.Builder(context)
        .setTitle(R.string.photo_tips_title)
        .setMessage(R.string.photo_tips_message)
        .setPositiveButton(R.string.photo_tips_ok) { _, _ -> onUpload() }
        .setCancelable(cancelable)
        .create()

    fun show() = dialog.show()
}
