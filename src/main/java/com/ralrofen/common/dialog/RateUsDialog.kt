package com.ralrofen.common.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.ralrofen.common.R
import com.ralrofen.common.router.jumpPhoneBrowser

/** Asks the user to rate the app; Rate opens its store page. */
class RateUsDialog(context: Context) : AlertDialog(context) {
    init {
        setTitle(R.string.rate_us_title)
        setMessage(context.getString(R.string.rate_us_content))
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.rate_us_rate)) { _, _ ->
            jumpPhoneBrowser(context, "https://play.google.com/store/apps/details?id=${context.packageName}")
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.rate_us_later)) { _, _ -> }
    }
}
