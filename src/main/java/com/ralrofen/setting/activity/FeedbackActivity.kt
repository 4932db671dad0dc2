/*
 * Collects the feedback text and an optional email and posts both with the caller's tag in one
 * request.
 */
package com.ralrofen.setting.activity

import android.widget.Button
import android.widget.EditText
import com.ralrofen.common.R
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.CompSetting.Feedback
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible

/** Sends feedback; the email is asked for when nobody is signed in or the caller asks for it. */
class FeedbackActivity : BaseActivity() {
    private val etEmail by bind<EditText>(R.id.et_feedback_email)
    private val etContent by bind<EditText>(R.id.et_feedback_content)

    override fun getLayoutId() = R.layout.activity_feedback

    override fun initView() {
        toolbar.apply {
            left(R.drawable.icon_back).click { finish() }
            center(string(R.string.setting_title_feedback))
        }
        // Prefills the field with the email the caller passed, if any.
        etEmail.setText(intent.getStringExtra(Feedback.KEY_FEEDBACK_EMAIL))
        // Shown when the caller sets the flag or no user is signed in; a prefilled email is still
        // sent when the field is hidden.
        etEmail.visible(intent.getBooleanExtra(Feedback.KEY_NEED_INPUT_EMAIL, false) || UserManager.getInstance().user == null)
        findViewById<Button>(R.id.btn_feedback_submit).click { send() }
    }

    private fun send() {
        val content = etContent.text.toString().trim()
        // Content is trimmed first, so whitespace-only text counts as empty and nothing is sent.
        if (content.isEmpty()) return ToastUtils.textToast(string(R.string.feedback_empty))
        // "from" is an empty string when the caller passed none.
        val params = mapOf(
            "content" to content,
            "email" to etEmail.text.toString().trim(),
            "from" to intent.getStringExtra(Feedback.KEY_OPEN_FROM).orEmpty(),
        )
        // Success shows a toast and closes; a failure keeps the typed text for another try.
        ApiService.api.feedback(params).compose(RxUtil.ioMain()).compose(withLoading()).subscribe(HttpResultSubscriber(this, {
            ToastUtils.textToast(string(R.string.feedback_success))
            finish()
        }, { ToastUtils.textToast(it.message) }))
    }
}
