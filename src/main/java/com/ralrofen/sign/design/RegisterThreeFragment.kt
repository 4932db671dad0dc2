/*
 * Collects a username, email and password on one registration screen and checks each field as the
 * user types. Each text watcher copies its field into a property and calls nextEnable, which turns
 * on the next button only when all three fit their limits and the agreement box is selected.
 * Pressing next runs a fixed chain: a local name-versus-email check, a server username check, a
 * local email check, then a server email check. Only after both server checks succeed are
 * username, email and password stored in the shared sign-up map and a RegisterNextEvent posted.
 */
package com.ralrofen.sign.design

import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.ralrofen.common.R
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.extend.EmojiInputFilter
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.jumpPhoneBrowser
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.StringUtils
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.sign.dialog.CountryLimitTipDialog

class RegisterThreeFragment : RegisterDesignFragment() {
    private val nameText by bind<EditText>(com.ralrofen.sign.R.id.edit_name)
    private val emailText by bind<EditText>(com.ralrofen.sign.R.id.edit_email)
    private val passwordText by bind<EditText>(com.ralrofen.sign.R.id.edit_password)
    private val clearEmail by bind<ImageView>(com.ralrofen.sign.R.id.iv_clear)
    private val clearUsername by bind<ImageView>(com.ralrofen.sign.R.id.username_clear)
    private val clearPassword by bind<ImageView>(com.ralrofen.sign.R.id.iv_clear_password)
    private val ivSee by bind<ImageView>(com.ralrofen.sign.R.id.iv_see)
    private val next by bind<Button>(com.ralrofen.sign.R.id.next)
    private val scInfo by bind<ScrollView>(com.ralrofen.sign.R.id.sc_info)
    private val tvPwdStrength by bind<TextView>(com.ralrofen.sign.R.id.tvPwdStrength)
    private val agreement by bind<TextView>(com.ralrofen.sign.R.id.tv_protocol)
    private val check by bind<ImageView>(com.ralrofen.sign.R.id.cbAgreement)
    /**
     * Copies of the three inputs, kept current by the text watchers; name and email hold trimmed
     * text, while password keeps the raw text.
     */
    private var name = ""
    private var password = ""
    private var email = ""
    /**
     * Optional email passed in the fragment arguments under "email" and used to prefill the email
     * field.
     */
    private var defaultEmail: String? = null
    private var openFrom: String?=null

    override fun getLayoutResId() = com.ralrofen.sign.R.layout.frg_register_design_three

    override fun initView(root: View) {
        // When arguments is null, both values stay null and the email field is not prefilled.
        arguments?.run {
            defaultEmail = getString("email")
            openFrom = getString("Key_Page_Open_From")
        }
        // Drops any inserted chunk that is only whitespace by replacing it with an empty string,
        // while null keeps the input as typed. A typed space is rejected, but pasting "a b" is
        // kept because the chunk as a whole is not blank.
        val blankFilter = InputFilter { source, _, _, _, _, _ ->
            if (source.isBlank()) "" else null
        }
        // Disabling first makes further taps do nothing while the check chain runs. If a check
        // fails, the button stays off until nextEnable runs again after an edit or an agreement
        // toggle.
        next.click {
            next.isEnabled = false
            checkName()
        }
        clearEmail.click {
            emailText.text.clear()
        }
        clearUsername.click {
            nameText.text.clear()
        }
        ivSee.click {
            // The icon's selected state doubles as the show-password flag.
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                passwordText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                passwordText.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // After the transformation method is swapped, the cursor is put back at the end of any
            // existing text.
            val index = passwordText.text.toString()
            if (!TextUtils.isEmpty(index)) {
                passwordText.setSelection(index.length)
            }
        }
        clearPassword.click {
            passwordText.text.clear()
        }

        nameText.int(R.integer.register_user_name_limit)
        // Logs only on a press that lands on the field while it is unfocused, so a press that
        // would give it focus. Returning false leaves the EditText to handle the touch as usual.
        nameText.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
                AnalysisHelper.logEvent("Register_3_Username_Page_Open")
            }
            false
        }
        nameText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon follows the trimmed text, so text that trims to empty also hides
                // it.
                if (TextUtils.isEmpty(s?.trim().toString())) {
                    clearUsername.gone()
                } else {
                    clearUsername.visible()
                }
                name = s?.trim().toString()
                nextEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Filters run in order: whitespace-only chunks are dropped, then emoji are removed, then
        // the length cap is applied.
        nameText.filters = arrayOf(blankFilter, EmojiInputFilter(), LengthFilter(nameText.int(R.integer.register_user_name_limit)))

        emailText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        emailText.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
                AnalysisHelper.logEvent("SignUp_3_Email_Page_Open")
            }
            false
        }
        emailText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Unlike the name field, the icon check here uses the untrimmed text.
                val isNull = TextUtils.isEmpty(s.toString())
                if (isNull) {
                    clearEmail.gone()
                } else {
                    clearEmail.visible()
                }
                email = s?.trim().toString()
                nextEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The prefill is appended before the filters are installed on the next line, so it
        // bypasses them. It still fires the watcher above, which sets email and re-evaluates the
        // button.
        defaultEmail?.let { emailText.editableText.append(it) }
        emailText.filters = arrayOf(blankFilter, EmojiInputFilter())
        passwordText.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordText.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN && !v.hasFocus()) {
                AnalysisHelper.logEvent("SignUp_3_Password_Page_Open")
            }
            false
        }
        // The same resource sets the upper bound of the password range in nextEnable.
        val passwordMaxLength = passwordText.int(R.integer.register_password_limit)
        passwordText.filters = arrayOf(
            blankFilter,
            EmojiInputFilter(),
            LengthFilter(passwordMaxLength)
        )
        passwordText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear and show-password icons appear and disappear together.
                if (TextUtils.isEmpty(s.toString())) {
                    clearPassword.gone()
                    ivSee.gone()
                } else {
                    ivSee.visible(true)
                    clearPassword.visible(true)
                }

                password = s.toString()
                nextEnable()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Touches on the root or on the scroll view outside the three fields can hide the
        // keyboard. Returning false lets the event continue to other handlers.
        root.setOnTouchListener { _, event ->
            hideInputWhenTouchOtherView(
                requireActivity(),
                event,
                mutableListOf(nameText, emailText, passwordText)
            )
            false
        }

        scInfo.setOnTouchListener { _, event ->
            hideInputWhenTouchOtherView(
                requireActivity(),
                event,
                mutableListOf(nameText, emailText, passwordText)
            )
            false
        }
        initAgreement()
    }

    private fun nextEnable() {
        // Requires a name length from 3 up to the name limit inclusive, a matching email pattern,
        // a password length within the min and max resources, and a selected agreement box. A
        // two-character name therefore always fails.
        val maxName = int(R.integer.register_user_name_limit)
        val minPasswordLength = int(R.integer.min_password_length)
        val maxPasswordLength = int(R.integer.register_password_limit)
        next.isEnabled = (3..maxName).contains(name.length) &&
                isValidEmail(email) &&
                (minPasswordLength..maxPasswordLength).contains(password.length) && check.isSelected
        // The strength label is shown and refreshed only while the button is enabled.
        if (next.isEnabled) {
            checkPwdStrong()
            tvPwdStrength.visible(true)
        } else {
            tvPwdStrength.gone()
        }
    }

    private fun checkNameEnable() = false

    private fun initAgreement() {
        check.apply {
            // Reads the stored agreement state, which defaults to selected when nothing is stored.
            // Each tap flips it, saves it back and re-evaluates the button.
            isSelected = SharedPreferenceUtil.get(
                "key_agree_agreement",
                true
            )
            click {
                isSelected = !isSelected
                SharedPreferenceUtil.put("key_agree_agreement", isSelected)
                nextEnable()
            }
        }

        val colorRink = color(R.color.text_theme)

        // Builds the agreement sentence from four string pieces. The two label pieces are shown in
        // the theme text colour, and tapping one opens its page in the phone browser.
        agreement.buildSpannableString {
            addText(string(R.string.tips_privacy_and_agreement), true)
            addText(string(R.string.label_service_agreement), true) {
                config(colorRink, true, false) {
                    requireContext().jumpPhoneBrowser("https://www.datingapp.example/" + string(R.string.serviceAgreement_url), string(R.string.label_service_agreement))
                }
            }
            addText(string(R.string.tips_privacy_and_agreement_and), true)
            addText(string(R.string.label_privacy_policy), true) {
                config(colorRink, true, false) {
                    requireContext().jumpPhoneBrowser("https://www.datingapp.example/" + string(R.string.privacyPolicy_url), string(R.string.label_privacy_policy))
                }
            }
        }
    }

    private fun checkName() {
        if (email.split("@")[0] == name) {
            ToastUtils.textToast(string(R.string.username_diff_name))
            next.isEnabled = false
            return
        }
        showLoading()
        ApiService.api.checkUsername(name)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, {
                dismissLoading()
                // Only a true result moves on. A false result shows the generic unknown-error
                // toast and leaves next disabled.
                if (it.result) {
                    // The non-null assertion requires the register parameter view model to exist
                    // at this point, or this line throws.
                    getRegisterParamViewMode()!!.signUpParamsMap.put("user[username]", name)
                    // Passes the email property as it stood when the check started.
                    checkEmail(email)
                } else {
                    ToastUtils.textToast(ErrorCode.UNKNOWN.message)
                }
            }, {
                ToastUtils.textToast(it.message)
                AnalysisHelper.logEvent("Register_Third_Nickname_Continue_Touch", mapOf("Result" to "Error", "Type" to "UserName"))
                dismissLoading()
            }))
    }

    private fun checkEmail(email: String) {
        // Both of these branches only disable the button, since nextEnable has already required a
        // valid email before next could be pressed.
        if (email.isEmpty()) {
            next.isEnabled = false
        } else if (!isValidEmail(email)) {
            next.isEnabled = false
            AnalysisHelper.logEvent("Register_Email_Continue_Touch", mapOf("Result" to "Error"))
        } else {
            checkEmailNet(email)
        }
    }

    private fun checkEmailNet(email: String) {
        showLoading()
        ApiService.api.checkEmail(email)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, {
                // The email and password are stored here, after the username stored earlier. The
                // posted event is what advances registration.
                if (it.result) {
                    getRegisterParamViewMode()!!.signUpParamsMap.put("user[email]", email)
                    getRegisterParamViewMode()!!.signUpParamsMap.put(
                        "user[password]",
                        password
                    )
                    EventBusHelper.post(RegisterNextEvent())
                } else {
                    showError(ErrorCode.UNKNOWN.message)
                    AnalysisHelper.logEvent("Register_Email_Continue_Touch", mapOf("Result" to "Error"))
                }
                dismissLoading()
            }, {
                // A wrong-country error code shows the restriction dialog instead of a toast.
                if (it.code == ErrorCode.ERROR_USER_IS_NOT_RIGHT_COUNTRY.code) {
                    showCountryLimitTip()
                } else {
                    showError(it.message)
                }
                AnalysisHelper.logEvent("Register_Email_Continue_Touch", mapOf("Result" to "Error"))
                dismissLoading()
            }))
    }

    private fun showCountryLimitTip() {
        // Confirming the dialog routes to the login page and finishes the current activity.
        CountryLimitTipDialog(requireContext()) {
            go("/sign/login")
            requireActivity().finish()
        }.show()
    }

    private fun showError(error: String?) {
        // A null or empty message falls back to the generic unknown-error message.
        if (error.isNullOrEmpty()) {
            showError(ErrorCode.UNKNOWN.message)
        } else {
            ToastUtils.textToast(error)
            next.isEnabled = false
        }
    }

    /**
     * A null target is invalid; otherwise the whole text must match the platform email pattern.
     */
    private fun isValidEmail(target: CharSequence?) = if (target == null) false else
        android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches()

    /**
     * Strong is tested first, then medium; anything else is labelled weak in the third colour.
     */
    private fun checkPwdStrong() {
        val pwd = passwordText.text.toString()
        if (StringUtils.isStrongPwd(pwd)) {
            tvPwdStrength.text = string(R.string.label_strong)
            tvPwdStrength.setTextColor(
                color(R.color.color_008000)
            )
        } else if (StringUtils.isMediumPwd(pwd)) {
            tvPwdStrength.text = string(R.string.label_medium)
            tvPwdStrength.setTextColor(
                color(R.color.color_1B1B1B)
            )
        } else {
            tvPwdStrength.text = string(R.string.label_weak)
            tvPwdStrength.setTextColor(
                color(R.color.color_EA5043)
            )
        }
    }
}
