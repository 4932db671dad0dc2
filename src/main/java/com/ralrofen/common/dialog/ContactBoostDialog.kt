/*
 * Shows a message with one positive button; tapping it closes the dialog and calls onBoost.
 */
package com.ralrofen.common.dialog

import android.app.AlertDialog
import android.content.Context
import com.ralrofen.common.R
import com.ralrofen.libs.extend.string

/** Explains boosting; the button boosts. */
class ContactBoostDialog(context: Context, onBoost: () -> Unit) : AlertDialog(context) {
    init {
        setMessage(string(R.string.spark_boost))
        setButton(BUTTON_POSITIVE, string(R.string.spark_ok)) { _, _ -> onBoost() }
    }
}
