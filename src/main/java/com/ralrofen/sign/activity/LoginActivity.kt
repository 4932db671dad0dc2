/*
 * Signs in with the typed account and password, then reads the server's answer in one of two ways.
 * A second-factor request opens VerifyIdentityActivity with the contact details and the password.
 * Otherwise the answer is the user, which is stored before the main tabs open.
 */
package com.ralrofen.sign.activity

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.sign.R

/** Sign-in with email (or phone) and password; a second factor, when asked for, is checked next. */
class LoginActivity : BaseActivity() {
    private val etAccount: EditText by bind(R.id.etAccount)
    private val etPassword: EditText by bind(R.id.etPassword)
    private val btnSignIn: Button by bind(R.id.btnSignIn)

    override fun getLayoutId() = R.layout.activity_login

    override fun initView() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click { finish() }
        toolbar.center(string(R.string.label_sign_in), com.ralrofen.common.R.color.text_theme)
        btnSignIn.click { signIn() }
    }

    private fun signIn() {
        val account = etAccount.text.toString().trim()
        // The account is trimmed but the password is sent exactly as typed.
        val password = etPassword.text.toString()
        // An empty field stops here with a toast and no request.
        if (account.isEmpty() || password.isEmpty()) return ToastUtils.textToast(R.string.tips_sign_in_required)
        // The token stored under KEY_FIRE_BASE_TOKEN is sent, empty when none is stored.
        ApiService.api.signIn(account, password, SharedPreferenceUtil.get("KEY_FIRE_BASE_TOKEN", ""), "", "", "")
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber<Any>(this, { data ->
                val answer = JsonUtil.toJson(data)
                // The answer arrives untyped, so it is turned back into JSON once and parsed from
                // that string as SecondFactor, and in the other branch as UserEntity.
                val second = JsonUtil.fromJson(answer, SecondFactor::class.java)
                // Only 1 asks for a second factor; this screen stays open under the verify screen.
                if (second.needTwoFactor == 1) {
                    startActivity(Intent(this, VerifyIdentityActivity::class.java)
                        .putExtra("email", second.email)
                        .putExtra("phoneNumber", second.phoneNumber)
                        .putExtra("phoneCountryCode", second.phoneCountryCode)
                        .putExtra("password", password))
                } else {
                    UserManager.getInstance().setUser(JsonUtil.fromJson(answer, UserEntity::class.java))
                    // Passes finish to go as a callback, so closing this screen is left to the
                    // navigation call.
                    go("/main/mainTab", this, { finish() })
                }
            }, { ToastUtils.textToast(it.message) }))
    }

    /** The sign-in answer when the server asks for a second factor. */
    private class SecondFactor(val needTwoFactor: Int = 0, val email: String? = null, val phoneNumber: String? = null, val phoneCountryCode: String? = null)
}
