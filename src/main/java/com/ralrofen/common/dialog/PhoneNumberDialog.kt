package com.ralrofen.common.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible

/**
 * A code sent by text message to the phone: the number, a way to send the code (again) and the
 * code entry, shown at once when [codeSent].
 */
class PhoneNumberDialog(
    activity: Activity,
    codeSent: Boolean,
    cancelable: Boolean,
    PHONE: String,
    COUNTRY_CODE: String,
    EMAIL: String,
    private val verifyListener: (String) -> Unit,
    private val sendListener: () -> Unit,
) : Dialog(activity, R.style.MasonAppTheme_Dialog) {
    private val tvPhone: TextView by bind(R.id.tvPhone)
    private val btnSend: Button by bind(R.id.btnSend)
    private val etCode: EditText by bind(R.id.etCode)
    private val btnContinue: Button by bind(R.id.btnContinue)

    init {
        setContentView(R.layout.dialog_phone_number)
        setCancelable(cancelable)
        tvPhone.text = string(R.string.send_code_to_phone, "+$COUNTRY_CODE $PHONE")
        btnSend.click { sendListener() }
        btnContinue.click { etCode.text.toString().trim().takeIf { it.isNotEmpty() }?.let(verifyListener) }
        if (codeSent) showEnterVerifyCodeView() else etCode.gone()
    }

    fun showEnterVerifyCodeView() {
        etCode.visible()
        btnContinue.visible()
        btnSend.text = string(R.string.dialog_try_resend, "")
    }
}
