package com.ralrofen.common.dialog

import android.app.AlertDialog
import android.content.Context
import com.ralrofen.common.R
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.libs.extend.string

/** Today's likes are used up; offers the upgrade. */
class WinkLimitDialog(context: Context, username: String, type: Int) : AlertDialog(context) {
    init {
        setMessage(string(R.string.spark_like_limit, username))
        setButton(BUTTON_POSITIVE, string(R.string.label_upgrade_now)) { _, _ ->
            goUpgrade("PAYMENT_BANNER_INDEX_LIKE", from = "Spark_like_limit")
        }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
    }
}
