/*
 * Shows a dialog for entering a six-character email verification code. A single EditText takes
 * keystrokes. afterTextChanged copies each input into stringBuffer, mirrors its characters into
 * six box TextViews, then clears the EditText, while a delete-key listener removes the last
 * character. When all boxes fill, or Continue is tapped, doVerify joins the boxes and passes the
 * code to verifyEmail. A two-minute CountDownTimer locks the resend link; it starts in init and on
 * each resend, and stops in dismiss. Callers use showErrorTip and clearVerifyCode after a rejected
 * code.
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.ralrofen.common.R
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.showSoftInput
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.LifecycleHandler

/**
 * Every callback is nullable, so a missing one turns its click into a no-op rather than an error.
 */
class VerifyEmailDialog(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val email: String,
    private val verifyEmail: ((verifyCode: String) -> Unit)? = null,
    private val resendCode: (() -> Unit)? = null,
    private val contactUs: (() -> Unit)? = null,
    ) : Dialog(context, R.style.MasonAppTheme_Dialog) {

    companion object {
        /**
         * Number of boxes and the cap on stringBuffer; loops index textViewList up to this value,
         * so it must match the six boxes added in initTextViewList.
         */
        private const val MAX_LEN = 6
    }

    private val tvTips : TextView by bind(R.id.tvTip)
    private val btnContinue : Button by bind(R.id.btnContinue)
    private val tvResendCode : TextView by bind(R.id.tvResendCode)
    private val tvTroubleAccessEmail : TextView by bind(R.id.tvTroubleAccessEmail)
    private val tvErrorTip : TextView by bind(R.id.tvErrorTip)

    private val etText : EditText by bind(R.id.edit_text)
    private val close : ImageView by bind(R.id.iv_close)
    private val etVerifyCode1 : TextView by bind(R.id.etVerifyCode1)
    private val etVerifyCode2 : TextView by bind(R.id.etVerifyCode2)
    private val etVerifyCode3 : TextView by bind(R.id.etVerifyCode3)
    private val etVerifyCode4 : TextView by bind(R.id.etVerifyCode4)
    private val etVerifyCode5 : TextView by bind(R.id.etVerifyCode5)
    private val etVerifyCode6 : TextView by bind(R.id.etVerifyCode6)

    /**
     * Holds the code typed so far; its length is the number of filled boxes and picks which box is
     * highlighted or cleared next.
     */
    private val stringBuffer = StringBuffer()
    /**
     * List order is box order: index 0 shows the first character.
     */
    private val textViewList = ArrayList<TextView>()

    /**
     * Assigned in initCountTimer during init; the resend click and dismiss both use it.
     */
    private lateinit var countDownTimer : CountDownTimer


    init {

        // The views bound above come from this layout, so it is set before initView reads any of
        // them.
        setContentView(R.layout.dialog_verify_email)
        initView()
    }


    private fun initView(){

        initTextViewList()
        initEditText()

        this.window?.run {
            val dm = context.resources.displayMetrics
            // Dialog takes 90% of screen width, e.g. 1080 px gives 972.
            attributes = attributes.apply { width = (dm.widthPixels * 0.9).toInt() }
            btnContinue.isEnabled = false
        }

        tvTips.text = java.lang.String.format(string(R.string.send_code_tip, email))

        btnContinue.click {
            doVerify()
        }

        tvResendCode.click {
            resendCode?.invoke()
            countDownTimer.start()
        }

        tvTroubleAccessEmail.click {
            contactUs?.invoke()
        }

        close.click {
            this.dismiss()
        }

        setCanceledOnTouchOutside(false)

        initCountTimer()
        countDownTimer.start()

        // Focus and keyboard wait 400 ms, posted through a handler tied to lifecycleOwner.
        LifecycleHandler(lifecycleOwner).postDelayed(
            {
                etText.requestFocus()
                lifecycleOwner.showSoftInput(etText)
            }, 400
        )
    }

    private fun initTextViewList(){
        textViewList.add(etVerifyCode1)
        textViewList.add(etVerifyCode2)
        textViewList.add(etVerifyCode3)
        textViewList.add(etVerifyCode4)
        textViewList.add(etVerifyCode5)
        textViewList.add(etVerifyCode6)
    }


    private fun initEditText(){

        // Before any input the first box is highlighted.
        changeUnderLineColor(0)
        etText.addTextChangedListener( object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The EditText is emptied after every change, so its text here is only the newest
                // input, one typed character or a whole paste.
                if (!etText.text.isNullOrEmpty()) {
                    // Once six characters are held, further input is dropped but still cleared
                    // from the EditText.
                    if (stringBuffer.length < MAX_LEN) {
                        stringBuffer.append(etText.text)
                        // Input that overflows the code replaces it: 4 digits held plus a pasted
                        // "123456" gives 10, so boxes reset and "123456" is kept. A paste longer
                        // than the code keeps its first six characters.
                        if (stringBuffer.length > MAX_LEN) {
                            stringBuffer.delete(0, stringBuffer.length)
                            for (index in 0 until MAX_LEN) {
                                textViewList[index].text = ""
                            }
                            stringBuffer.append(etText.text.take(MAX_LEN))
                        }
                        changeUnderLineColor(stringBuffer.length)
                        for (index in 0 until stringBuffer.length) {
                            textViewList[index].text = stringBuffer[index].toString()
                        }
                    }
                }
                // remove text when afterTextChange
                checkVerifyCodeFull()
                etText.text.clear()
            }
        })

        etText.setOnKeyListener { view, keyCode, event ->
            return@setOnKeyListener editOnKey(keyCode, event)
        }
    }

    private fun editOnKey(keyCode: Int, event: KeyEvent) : Boolean{
        // Only key-down is handled, so one press removes one character rather than two.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
            if (stringBuffer.isNotEmpty()) {
                stringBuffer.delete(stringBuffer.length - 1, stringBuffer.length)
                // After the delete, the new length is the index of the box just emptied: "123"
                // becomes "12" and box 2 is cleared.
                textViewList[stringBuffer.length].text = ""
            }
            changeUnderLineColor(stringBuffer.length)
            checkVerifyCodeFull()
            // Returning true consumes DEL so the EditText does not act on it; other keys return
            // false and pass through.
            return true
        }
        return false
    }

    /**
     * Highlights only the box of the last character, e.g. length 3 selects index 2; with length 0
     * only box 0 is set and others keep their state.
     */
    private fun changeUnderLineColor(length: Int){
        if (length > 0) {
            textViewList.forEachIndexed { index, textView ->
                textView.isSelected = index == length - 1
            }
        } else {
            textViewList[0].isSelected = true
        }
    }

    private fun initCountTimer(){
        // Runs 120 seconds, ticking each second.
        countDownTimer = object : CountDownTimer(60 * 2 * 1000, 1000){
            override fun onTick(millisUntilFinished: Long) {
                tvResendCode.isEnabled = false
                tvResendCode.setTextColor(context.color(R.color.text_sub_theme))
                // Shows whole seconds left, e.g. 119999 ms gives "119".
                tvResendCode.text = java.lang.String.format(string(R.string.sign_resend_code), (millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {
                tvResendCode.isEnabled = true
                tvResendCode.setTextColor(context.color(R.color.text_theme))
                tvResendCode.text = java.lang.String.format(string(R.string.dialog_try_resend), "").uppercase()
            }
        }
    }

    fun showErrorTip(message: String?){
        if (message != null) {
            tvErrorTip.text = message
            tvErrorTip.visible()
        }
    }

    private fun checkVerifyCodeFull() : Boolean{
        // The EditText check holds only inside afterTextChanged, before its clear, so a DEL press
        // never starts verification.
        val isFull = etVerifyCode1.text.isNotEmpty() && etVerifyCode2.text.isNotEmpty()
                && etVerifyCode3.text.isNotEmpty() && etVerifyCode4.text.isNotEmpty()
                && etVerifyCode5.text.isNotEmpty() && etVerifyCode6.text.isNotEmpty() && etText.text.isNotEmpty()
        if (isFull) {
            tvErrorTip.visible(false)
            doVerify()
        }

        return isFull
    }

    private fun doVerify() {
        // Empty boxes add nothing, so Continue with three filled boxes passes a three-character
        // code.
        val code = etVerifyCode1.text.toString() + etVerifyCode2.text.toString() +
                etVerifyCode3.text.toString() + etVerifyCode4.text.toString() +
                etVerifyCode5.text.toString() + etVerifyCode6.text.toString()

        // The code is empty only when every box is empty.
        if (code.isNotEmpty()) {
            verifyEmail?.invoke(code)
        } else {
            tvErrorTip.visible()
            tvErrorTip.text = string(R.string.tips_verify_code_request)
        }
    }

    override fun dismiss() {

        // Stops the timer so ticks do not keep updating the resend label after the dialog closes.
        countDownTimer.cancel()
        super.dismiss()
    }

    fun clearVerifyCode() {
        // Empties the buffer and all boxes, then reselects the first box for fresh input.
        stringBuffer.setLength(0)
        textViewList.forEach {
            it.text = ""
            it.isSelected = false
        }
        changeUnderLineColor(0)
    }

}
