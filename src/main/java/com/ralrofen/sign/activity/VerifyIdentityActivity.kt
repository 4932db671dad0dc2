/*
 * Runs the second sign-in step, where a user confirms their identity by phone or email code and
 * email/password sign-in is then repeated with that code. initView reads the credentials from
 * intent extras, and each button asks the server for a code, which stores twoFactorKey and opens
 * the matching dialog. The dialog's verify callback calls login. login makes sure a Firebase
 * messaging token is cached before calling signIn with the code and key, then routes by result or
 * error code. twoFactorKey is shared state: each code request writes it and every login reads it.
 */
package com.ralrofen.sign.activity

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.internal.LinkedTreeMap
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.dialog.PhoneNumberDialog
import com.ralrofen.common.dialog.ReactiveDialog
import com.ralrofen.common.dialog.VerifyEmailDialog
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.helper.HttpParam
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.LockPatternUtils
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.ActivityStackManager
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.sign.R

class VerifyIdentityActivity : BaseActivity() {

    /**
     * Values for the type argument of getTwoFactorCode; any value other than TYPE_VERIFY_EMAIL is
     * handled as the phone channel.
     */
    companion object{
        const val TYPE_VERIFY_PHONE = "TYPE_VERIFY_PHONE"
        const val TYPE_VERIFY_EMAIL = "TYPE_VERIFY_EMAIL"
    }

    private val tvTip: TextView by bind(R.id.tvTip)

    /**
     * These fields hold the intent extras and start empty, so a missing extra is sent to the
     * server as an empty string rather than null.
     */
    private var phoneNumber = ""
    private var phoneCountryCode = ""
    private var email = ""
    private var password = ""
    /**
     * Stays empty until a code request succeeds; after that it is overwritten by every successful
     * request from getTwoFactorCode or getVerifyEmailCode and is passed as verifyKey to login.
     */
    private var twoFactorKey = ""

    override fun getLayoutId() = R.layout.activity_verify_identity

    override fun initView() {

        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click { finish() }
        toolbar.center(string(R.string.label_verify_your_identity), com.ralrofen.common.R.color.text_theme)

        tvTip.text = String.format(string(R.string.label_verify_identity_tip),string(com.ralrofen.common.R.string.app_short_name))

        phoneNumber = intent.getStringExtra("phoneNumber")?:""
        phoneCountryCode = intent.getStringExtra("phoneCountryCode")?:""
        email = intent.getStringExtra("email")?:""
        password = intent.getStringExtra("password")?:""

        initListener()
    }

    private fun initListener() {
        findViewById<View>(R.id.tvVerifyPhoneNumber).click { getTwoFactorCode(TYPE_VERIFY_PHONE) }
        findViewById<View>(R.id.tvVerifyEmail).click { getTwoFactorCode(TYPE_VERIFY_EMAIL) }
    }

    /**
     * isShowVerifyDialog is false only for the phone dialog's resend, so a resent code reuses the
     * open dialog instead of stacking a new one.
     */
    private fun getTwoFactorCode(type:String,isShowVerifyDialog:Boolean = true){
        // The server is told the channel by "type": "1" with the email address, or "2" with the
        // phone number and its country code.
        val param = if (type == TYPE_VERIFY_EMAIL){
            HttpParam.valueOf(
                "type" to "1",
                "email" to email
            )
        }else{
            HttpParam.valueOf(
                "type" to "2",
                "phone" to phoneNumber,
                "phoneCountry" to phoneCountryCode
            )
        }

        // The trailing lambda given to HttpResultSubscriber below calls dismissLoading, which
        // pairs with this call.
        showLoading()

        ApiService.getApi().getTwoFactorCode(param)
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    doOnSuccess = {
                        twoFactorKey = it.twoFactorKey
                        if (type == TYPE_VERIFY_EMAIL){
                            showVerifyEmailDialog()
                        }else{
                            // On resend the existing dialog is switched to its code-entry view; if
                            // phoneNumberDialog is null the safe call does nothing.
                            if (isShowVerifyDialog)showVerifyPhoneNumberDialog() else {
                                phoneNumberDialog?.showEnterVerifyCodeView()
                            }
                        }
                    },
                    doOnFailed = {
                        ToastUtils.textToast(it.message)
                    }
                ) {
                    dismissLoading()
                }
            )
    }

    /**
     * The verify callback signs in with the typed code and the current twoFactorKey and dismisses
     * the dialog only on success. The send callback requests a new phone code with
     * isShowVerifyDialog false.
     */
    private fun showVerifyPhoneNumberDialog(){
        phoneNumberDialog =
            PhoneNumberDialog(
                    this,
                    true,
                    true,
                    PHONE = phoneNumber,
                    COUNTRY_CODE = phoneCountryCode,
                    EMAIL = email,
                    verifyListener = {
                        login(verifyCode = it, verifyKey = twoFactorKey, success = {
                            phoneNumberDialog?.dismiss()
                        })
                    }, sendListener = {
                        getTwoFactorCode(TYPE_VERIFY_PHONE,false)
                    }
                ).apply {
                    // The field is assigned inside apply before show(), so callbacks fired while
                    // the dialog is visible can reach it through phoneNumberDialog.
                    this@VerifyIdentityActivity.phoneNumberDialog = this
                    show()
                }
    }

    /**
     * Each holds the most recently shown dialog and is replaced whenever a new one is built;
     * callbacks use them to dismiss, clear or switch views.
     */
    var phoneNumberDialog: PhoneNumberDialog? = null
    var verifyEmailDialog: VerifyEmailDialog? = null

    /**
     * Resending here uses getVerifyEmailCode, a different endpoint from the first request, whose
     * result also replaces twoFactorKey. A failed login clears the code typed into the dialog.
     */
    private fun showVerifyEmailDialog(){
        verifyEmailDialog = VerifyEmailDialog(
            context = this,
            lifecycleOwner = this,
            email = email,
            verifyEmail = {
                login(verifyCode = it, verifyKey = twoFactorKey, success = {
                    verifyEmailDialog?.dismiss()
                }, requestFailed = {
                    verifyEmailDialog?.clearVerifyCode()
                })
            }, resendCode = {
                getVerifyEmailCode()
            }) {
            // The dialog's last callback opens the feedback screen with the email prefilled and
            // the email-input flag set.
            go("/setting/feedback"){
                withString("key_feedback_email",email)
                withBoolean("key_need_input_email",true)
            }
        }.apply {
            this@VerifyIdentityActivity.verifyEmailDialog = this
            show()
        }
    }

    /**
     * Null arguments are sent as empty strings. Neither caller in this class passes reCaptchaKey,
     * so it is always sent empty from here.
     */
    private fun login(
        reCaptchaKey:String? = null,
        verifyCode:String? = null,
        verifyKey:String? = null,
        success:(() -> Unit)? = null,
        requestFailed: ((String?) -> Unit)? = null
    ){
        // Loading is shown before the token lookup, so the spinner also covers the wait for
        // Firebase.
        showLoading()

        // signIn runs only inside the callback and reads the token back from preferences; if the
        // fetch failed, the default "" is sent.
        getFireBaseToken {
            ApiService.getApi().signIn(
                email,
                password,
                SharedPreferenceUtil.get("KEY_FIRE_BASE_TOKEN",""),
                reCaptchaKey.orEmpty(),
                verifyCode.orEmpty(),
                verifyKey.orEmpty()
            )
                .compose(RxUtil.ioMain())
                .subscribe(
                    HttpResultSubscriber(
                        this,
                        doOnSuccess = {
                            dismissLoading()

                            success?.invoke()

                            AnalysisHelper.logEvent(
                                "Login_Successful",
                                mapOf("from" to "email")
                            )
                            UserManager.getInstance().setUser(JsonUtil.convert(JsonUtil.toJson(it), UserEntity::class.java))
                            if (boolean(com.ralrofen.common.R.bool.app_has_pattern_lock)){
                                // The pattern-lock guide is shown only when the app has pattern
                                // lock enabled and no pattern is saved yet. In that case the
                                // activity stack is cleared first; otherwise the user goes
                                // straight to the main tab.
                                if (!LockPatternUtils(this).savedPatternExists()){
                                    ActivityStackManager.getInstance().clearTask(this)
                                    go("/setting/lock_pattern_guide")
                                    finish()
                                }else{
                                    goToMainPage()
                                }
                            }else{
                                goToMainPage()
                            }
                        },
                        doOnFailed = {
                            requestFailed?.invoke(it.message)

                            UserManager.getInstance().setUser(null)

                            val error = hashMapOf(
                                "from" to "email"
                            )

                            when(it.code){
                                // Only this branch and the else branch add an "Error" key, so the
                                // "Failed" event for recaptcha, suspended and expired cases
                                // carries only "from".
                                ErrorCode.ERROR_USER_INACTIVE.code -> {
                                    error["Error"] = "disable"
                                    showReactiveDialog()
                                }
                                // dismissLoading here is followed by the unconditional
                                // dismissLoading at the end of the handler.
                                ErrorCode.ERROR_NEED_VERIFY_RECAPTCHA.code -> {
                                    ToastUtils.textToast(it.message)
                                    dismissLoading()
                                }
                                // it.data carries the server's extra error details, which
                                // dealSuspend unpacks.
                                ErrorCode.ERROR_ACCOUNT_SUSPENDED.code -> {
                                    dealSuspend(it.data)
                                }
                                // The user is sent to the reset flow with the expired flag and the
                                // email prefilled.
                                ErrorCode.ERROR_PASSWORD_EXPIRED.code -> {
                                    go("/sign/ForgotPassword"){
                                        withBoolean("is_password_expired",true)
                                        withString("key_email_input",email)
                                    }
                                }
                                else -> {
                                    error["Error"] = "other"
                                    ToastUtils.textToast(it.message)
                                }
                            }

                            AnalysisHelper.logEvent(
                                "Failed",
                                error
                            )

                            dismissLoading()
                        }
                    )
                )
        }
    }

    /**
     * 账号被暂停，跳到暂停页面
     */
    fun dealSuspend(data: Any?){
        // When data is non-null it must be a Gson LinkedTreeMap; Gson parses JSON numbers as
        // Double, so errCode is cast and truncated (5.0 becomes 5). needVerify, gesturePic and key
        // stay false/null unless errCode equals ERROR_ACCOUNT_SUSPENDED_VERIFY.
        var needVerify = false
        var gesturePic:String? = null
        var key:String? = null
        if (data != null){
            if (((data as LinkedTreeMap<*, *>)["errCode"] as Double).toInt() == ErrorCode.ERROR_ACCOUNT_SUSPENDED_VERIFY.code){
                needVerify = true
                gesturePic = data["gesturePic"] as String?
                key = data["key"] as String?
            }
        }
        // gesture_pic and verify_key are passed even when null, and need_verify tells the target
        // which case applies.
        go("/account/suspended"){
            withString("your email",email)
            withBoolean("need_verify",needVerify)
                .withString("gesture_pic",gesturePic)
            withString("verify_key",key)
        }
    }

    /**
     * Confirming the dialog calls enableAccount.
     */
    fun showReactiveDialog(){
        ReactiveDialog {
            enableAccount()
        }.show(supportFragmentManager)
    }

    /**
     * Reactivation reuses the stored password and email. Unlike login, it stores the response user
     * directly without a JSON conversion. On failure the user is cleared and the message is shown.
     */
    private fun enableAccount(){
        ApiService.getApi().enableAccount(password,email)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    doOnSuccess = {
                        UserManager.getInstance().setUser(it)

                        go("/main/mainTab",this,{ finish() }){
                            // The arguments 0,0 request no enter or exit animation, as in
                            // goToMainPage.
                            withTransition(0,0)
                        }
                    },
                    doOnFailed = {
                        UserManager.getInstance().setUser(null)
                        ToastUtils.textToast(it.message)
                    }
                )
            )
    }

    /**
     * 跳到首页
     */
    fun goToMainPage(){
        go("/main/mainTab",this,{ finish() }){
            withTransition(0,0)
        }
    }

    /**
     * 获取FireBaseToken
     */
    private fun getFireBaseToken(onSuccess:() -> Unit){
        // The token is cached under KEY_FIRE_BASE_TOKEN and fetched only when that entry is empty.
        // onSuccess runs on every path, including a failed fetch, so sign-in never waits on a
        // missing token.
        if (TextUtils.isEmpty(SharedPreferenceUtil.get("KEY_FIRE_BASE_TOKEN",""))){
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                OnCompleteListener<String?> { task ->
                    if (!task.isSuccessful) {
                        onSuccess()
                        return@OnCompleteListener
                    }
                    // Only a successful result is cached, so a failed fetch is retried on the next
                    // login.
                    SharedPreferenceUtil.put("KEY_FIRE_BASE_TOKEN", task.result, false)
                    onSuccess()
                })
        }else{
            onSuccess()
        }
    }

    /**
     * Only the email dialog's resend calls this. It stores it.key as twoFactorKey, so the next
     * verify is sent with the new key.
     */
    private fun getVerifyEmailCode(){
        ApiService.getApi().getEmailVerifyCode(email).compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    doOnSuccess = {
                        twoFactorKey = it.key
                    },
                    doOnFailed = {
                        ToastUtils.textToast(it.message)
                    }
                ) {
                    dismissLoading()
                }
            )
    }
}
