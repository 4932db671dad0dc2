/*
 * A dialog for editing an existing auto message, passed in as content. initView fills the field
 * with content, shows its length against 200, focuses the field and calls showSoftInput at once,
 * with no delay. Send stays disabled until the TextWatcher sees trimmed text that is non-blank and
 * differs from content. Send passes the trimmed text through replaceBlankLeaveOne with "\n" to
 * onSaveBtnClick. The close icon dismisses the dialog; send does not.
 */
package com.ralrofen.setting.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.replaceBlankLeaveOne
import com.ralrofen.libs.extend.showSoftInput
import com.ralrofen.setting.R

class EditAutoMessageDialog(
    context: Context,
    private val content: String,
    private val lifecycleOwner: LifecycleOwner,
    private val onSaveBtnClick: (content: String) -> Unit
) : Dialog(context, com.ralrofen.common.R.style.MasonAppTheme_Dialog) {
    private val ivClose: ImageView by bind(R.id.ivClose)
    private val etContent: EditText by bind(R.id.etContent)
    private val tvLimit: TextView by bind(R.id.tvLimit)
    private val send: Button by bind(R.id.send)

    init {
        setContentView(R.layout.dialog_edit_auto_message)
        initView()
    }
    private fun initView() {
        window?.run {
            val outMetrics = DisplayMetrics()
            context.resources.displayMetrics.also {
                outMetrics.widthPixels = it.widthPixels
                outMetrics.heightPixels = it.heightPixels
            }
            val params = attributes
            // The width is 90% of the display width, truncated: 1080 px gives 972. A null window
            // skips this sizing.
            params.width = (outMetrics.widthPixels * 0.9).toInt()
            attributes = params
        }

        send.isEnabled = false
        // The raw length of content is used, so the label matches what setText puts in the field.
        tvLimit.text = "${content.length}/200"
        // This must run before initListener. A watcher registered first would fire on this setText
        // and re-check send before the user edits anything.
        etContent.setText(content)
        etContent.requestFocus()
        showSoftInput(lifecycleOwner, etContent)

        initListener()
    }

    private fun initListener() {
        ivClose.click {
            dismiss()
        }

        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                // Null text leaves both the label and the button unchanged. With content "hi",
                // typing "hi " trims to "hi" and keeps send disabled, while "hi!" enables it.
                text?.let {
                    tvLimit.text = "${it.toString().length}/200"
                    // Saving is only allowed for non-blank text that differs from the original
                    send.isEnabled =  it.trim().isNotEmpty() && it.trim().toString() != content
                }
            }
        })

        send.click {
            // The saved value is the trimmed text after replaceBlankLeaveOne, so it can differ
            // from the trimmed text the enable check compared with content.
            onSaveBtnClick(etContent.text.trim().toString().replaceBlankLeaveOne("\n"))
        }
    }
}
