/*
 * Shows a suspension notice whose wording and verify button depend on one boolean extra.
 */
package com.ralrofen.sign.activity

import android.widget.Button
import android.widget.TextView
import com.ralrofen.common.router.go
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.visible
import com.ralrofen.sign.R

/** Tells a user their account is suspended; one that may unlock it by selfie goes on to that check. */
class AccountSuspendedActivity : BaseActivity() {
    private val tvTip: TextView by bind(R.id.tvTip)
    private val btnVerify: Button by bind(R.id.btnVerify)

    override fun getLayoutId() = R.layout.activity_account_suspended

    override fun initView() {
        // Defaults to false, giving the plain notice with no button.
        val needVerify = intent.getBooleanExtra("need_verify", false)
        tvTip.setText(if (needVerify) R.string.account_suspended_verify_tip else R.string.account_suspended_tip)
        btnVerify.visible(needVerify)
        btnVerify.click {
            // Hands the gesture_pic and verify_key extras on to the selfie check unchanged, null
            // when the caller did not pass them.
            go("/user/verifyBySelfie", this) {
                withString("gesture_pic", intent.getStringExtra("gesture_pic"))
                withString("verify_key", intent.getStringExtra("verify_key"))
            }
        }
    }
}
