/*
 * Shows a dialog that asks for a six-character email verification code, split across six
 * single-character fields, and passes the joined code to the caller's verifyEmail callback. Text
 * watchers on each field move focus forward when a box gets text and back when it empties. They
 * also keep the continue button enabled only while all six boxes are filled, and hide the error
 * line on any edit. A 120-second CountDownTimer starts when the dialog is built and again on every
 * resend tap, and keeps the resend link disabled with a seconds label until it finishes. Callers
 * show server errors through showErrorTip, and dismiss cancels the timer.
 */
package com.ralrofen.sign.dialog

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.sign.R

/**
 * All callbacks are optional; a null one makes its tap do nothing beyond the local UI changes.
 * autoVerify is a var because the sixth field's watcher clears it after the first automatic
 * submission.
 */
class VerifyEmailDialog(
    context: Context,
    private val email: String,
    private val verifyEmail: ((code: String) -> Unit)? = null,
    private val resendCode: (() -> Unit)? = null,
    private val contactUs: (() -> Unit)? = null,
    private var autoVerify: Boolean = true,
) : Dialog(context, com.ralrofen.common.R.style.MasonAppTheme_Dialog) {

    /**
     * Each view is looked up through bind by its layout id; all reads happen in initView or later,
     * after setContentView has run.
     */
    private val tvTips: TextView by bind(this, R.id.tvTip)
    private val btnContinue: Button by bind(this, R.id.btnContinue)
    private val tvResendCode: TextView by bind(this, R.id.tvResendCode)
    private val tvTroubleAccessEmail: TextView by bind(this, R.id.tvTroubleAccessEmail)
    private val tvErrorTip: TextView by bind(this, R.id.tvErrorTip)
    /**
     * etVerifyCode1 to etVerifyCode6 each hold one code character, in order; the code sent to
     * verifyEmail is their texts joined from 1 to 6.
     */
    private val etVerifyCode1: EditText by bind(this, R.id.etVerifyCode1)
    private val etVerifyCode2: EditText by bind(this, R.id.etVerifyCode2)
    private val etVerifyCode3: EditText by bind(this, R.id.etVerifyCode3)
    private val etVerifyCode4: EditText by bind(this, R.id.etVerifyCode4)
    private val etVerifyCode5: EditText by bind(this, R.id.etVerifyCode5)
    private val etVerifyCode6: EditText by bind(this, R.id.etVerifyCode6)

    /**
     * lateinit because initCountTimer assigns it during initView; the resend click handler and
     * dismiss both rely on that assignment having already happened.
     */
    private lateinit var countDownTimer: CountDownTimer

    /**
     * The layout must be set before initView, since every view lookup and listener there targets
     * the inflated content.
     */
    init {
        setContentView(R.layout.dialog_verify_email)
        initView()
    }

    private fun initView() {
        window?.apply {
            val dm = context.resources.displayMetrics
            val p = this.attributes
            // The dialog width is 90% of the screen width, e.g. a 1080 px wide screen gives (1080
            // * 0.9).toInt() = 972 px.
            p.width = (dm.widthPixels * 0.9).toInt()
            this.attributes = p
            // Continue starts disabled; the watchers below re-enable it only when
            // checkVerifyCodeFull returns true.
            btnContinue.isEnabled = false
        }
        tvTips.text = String.format(string(R.string.send_code_tip, email))
        btnContinue.click {
            // Joins the six fields in order; the leading "" makes the + chain a String
            // concatenation starting from the first Editable.
            val code = "" + etVerifyCode1.text +
                    etVerifyCode2.text +
                    etVerifyCode3.text +
                    etVerifyCode4.text +
                    etVerifyCode5.text +
                    etVerifyCode6.text
            // An empty join, meaning every box is blank, shows the required-code tip instead of
            // calling verifyEmail.
            if (code.isNotEmpty()) {
                verifyEmail?.invoke(code)
            } else {
                tvErrorTip.visible()
                tvErrorTip.text = string(R.string.tips_verify_code_request)
            }
        }
        // Resend calls the caller's hook, then restarts the countdown, which disables the link
        // again until onFinish.
        tvResendCode.click {
            resendCode?.invoke()
            countDownTimer.start()
        }
        tvTroubleAccessEmail.click {
            contactUs?.invoke()
        }
        // Each field gets two watchers. The first moves focus and refreshes the continue button in
        // onTextChanged. The second hides the error tip after every edit.
        etVerifyCode1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The first box has no previous box, so it only moves focus forward when it gains
                // a character.
                if (!s.isNullOrEmpty()) {
                    etVerifyCode2.requestFocus()
                }
                btnContinue.isEnabled = checkVerifyCodeFull()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Hides the error tip on any edit, so a stale server or required-code message disappears
        // as soon as the user types or deletes.
        etVerifyCode1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvErrorTip.gone()
            }

        })
        etVerifyCode2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, aft: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {
                // Boxes 2 to 5 follow the same pattern: emptying a box sends focus back one box,
                // and filling it sends focus forward one box.
                if (s.isNullOrEmpty()) {
                    etVerifyCode1.requestFocus()
                } else {
                    etVerifyCode3.requestFocus()
                }
                btnContinue.isEnabled = checkVerifyCodeFull()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        etVerifyCode2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, aft: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvErrorTip.gone()
            }
        })
        etVerifyCode3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, aft: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    etVerifyCode2.requestFocus()
                } else {
                    etVerifyCode4.requestFocus()
                }
                btnContinue.isEnabled = checkVerifyCodeFull()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        etVerifyCode3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, aft: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvErrorTip.gone()
            }
        })
        etVerifyCode4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, aft: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    etVerifyCode3.requestFocus()
                } else {
                    etVerifyCode5.requestFocus()
                }
                btnContinue.isEnabled = checkVerifyCodeFull()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        etVerifyCode4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, aft: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvErrorTip.gone()
            }
        })
        etVerifyCode5.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, aft: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    etVerifyCode4.requestFocus()
                } else {
                    etVerifyCode6.requestFocus()
                }
                btnContinue.isEnabled = checkVerifyCodeFull()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        etVerifyCode5.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, aft: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvErrorTip.gone()
            }
        })
        // The last box only moves focus backward, and it is the one place where automatic
        // submission happens.
        etVerifyCode6.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, aft: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    etVerifyCode5.requestFocus()
                }
                btnContinue.isEnabled = checkVerifyCodeFull()
                // Auto-submit fires only when this edit makes all six boxes full and autoVerify is
                // still true. Clearing autoVerify afterward means later full codes need a tap on
                // continue; e.g. after a rejected code, retyping box 6 no longer submits by
                // itself.
                if (btnContinue.isEnabled && autoVerify) {
                    val code = "" + etVerifyCode1.text +
                            etVerifyCode2.text +
                            etVerifyCode3.text +
                            etVerifyCode4.text +
                            etVerifyCode5.text +
                            etVerifyCode6.text
                    if (code.isNotEmpty()) {
                        verifyEmail?.invoke(code)
                    } else {
                        tvErrorTip.visible()
                        tvErrorTip.text = string(R.string.tips_verify_code_request)
                    }
                    autoVerify = false
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        etVerifyCode6.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, aft: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, b: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvErrorTip.gone()
            }
        })

        // When a DEL key-down event reaches the box, it clears the whole box rather than one
        // character, and returning true consumes the event. The resulting empty text triggers the
        // watcher that moves focus to the previous box.
        etVerifyCode1.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                etVerifyCode1.setText("")
                return@setOnKeyListener true
            }
            false
        }
        etVerifyCode2.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                etVerifyCode2.setText("")
                return@setOnKeyListener true
            }
            false
        }
        etVerifyCode3.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                etVerifyCode3.setText("")
                return@setOnKeyListener true
            }
            false
        }
        etVerifyCode4.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                etVerifyCode4.setText("")
                return@setOnKeyListener true
            }
            false
        }
        etVerifyCode5.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                etVerifyCode5.setText("")
                return@setOnKeyListener true
            }
            false
        }
        etVerifyCode6.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                etVerifyCode6.setText("")
                return@setOnKeyListener true
            }
            false
        }
        // Outside taps cannot close the dialog, so closing goes through dismiss, which stops the
        // timer.
        setCanceledOnTouchOutside(false)
        initCountTimer()
        // The countdown starts as soon as the dialog is built, so the resend link is disabled from
        // the first display.
        countDownTimer.start()
    }

    private fun initCountTimer() {
        // Runs for 120,000 ms in total, with a tick every 1,000 ms.
        countDownTimer = object : CountDownTimer(1000 * 120L, 1000) {
            override fun onTick(mss: Long) {
                tvResendCode.apply {
                    isEnabled = false
                    setTextColor(color(this@VerifyEmailDialog.context, com.ralrofen.common.R.color.text_sub_theme))
                    // Remaining milliseconds are floored to whole seconds, e.g. mss = 45500 gives
                    // "(45S)", which is inserted into the sign_resend_code format.
                    text = String.format(
                        string(R.string.sign_resend_code),
                        "(${mss / 1000}S)"
                    )
                }
            }

            // On finish the link becomes tappable again and switches to the theme text color. The
            // format gets an empty suffix, so no seconds label shows.
            override fun onFinish() {
                tvResendCode.apply {
                    isEnabled = true
                    setTextColor(color(this@VerifyEmailDialog.context, com.ralrofen.common.R.color.text_theme))
                    text = String.format(
                        string(R.string.sign_resend_code),
                        ""
                    )
                }
            }
        }
    }

    /**
     * A null message leaves the tip as it was; any non-null text, including an empty one, is
     * shown. The afterTextChanged watchers hide it again on the next edit.
     */
    fun showErrorTip(message: String?) {
        message?.let {
            tvErrorTip.text = message
            tvErrorTip.visible()
        }
    }

    /**
     * True only when every box has at least one character; nothing checks the length or the kind
     * of character beyond that.
     */
    private fun checkVerifyCodeFull(): Boolean {
        return etVerifyCode1.text.isNotEmpty()
                &&
                etVerifyCode2.text.isNotEmpty()
                &&
                etVerifyCode3.text.isNotEmpty()
                &&
                etVerifyCode4.text.isNotEmpty()
                &&
                etVerifyCode5.text.isNotEmpty()
                &&
                etVerifyCode6.text.isNotEmpty()
    }

    /**
     * Cancels the timer before dismissing, so onTick and onFinish stop updating tvResendCode after
     * the dialog closes.
     */
    override fun dismiss() {
        countDownTimer.cancel()
        super.dismiss()
    }
}
