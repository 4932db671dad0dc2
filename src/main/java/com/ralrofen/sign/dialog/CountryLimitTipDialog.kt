package com.ralrofen.sign.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.ralrofen.sign.R

/** Sign-up is closed in the user's country; [toLogin] leads to signing in to an existing account. */
class CountryLimitTipDialog(context: Context, toLogin: () -> Unit) {
    private val dialog = AlertDialog.Builder(context)
        .setMessage(R.string.country_limit_tip)
        .setPositiveButton(R.string.label_sign_in) { _, _ -> toLogin() }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    fun show() = dialog.show()
}
