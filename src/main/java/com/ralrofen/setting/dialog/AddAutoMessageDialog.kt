/*
 * A dialog for adding an auto message. The constructor sets the layout, widens the window and
 * disables send before wiring listeners. A TextWatcher keeps the count/200 label current and
 * enables send once the trimmed text is non-blank. Focusing the field and calling showSoftInput
 * are deferred by 400 through a LifecycleHandler tied to lifecycleOwner. Send passes the trimmed
 * text, run through replaceBlankLeaveOne with "\n", to onSaveBtnClick, and it does not dismiss the
 * dialog; only the close icon does.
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
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.replaceBlankLeaveOne
import com.ralrofen.libs.extend.showSoftInput
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.utils.LifecycleHandler
import com.ralrofen.setting.R

class AddAutoMessageDialog(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val onSaveBtnClick: (content: String) -> Unit
) : Dialog(context, com.ralrofen.common.R.style.MasonAppTheme_Dialog) {
    private val ivClose: ImageView by bind(R.id.ivClose)
    private val etContent: EditText by bind(R.id.etContent)
    private val tvLimit: TextView by bind(R.id.tvLimit)
    private val send: Button by bind(R.id.send)

    init {
        // The layout must be set before initView, because every view bound by id is looked up in
        // it.
        setContentView(R.layout.dialog_add_auto_message)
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

        // Send starts disabled because the field starts empty; only the TextWatcher turns it back
        // on.
        send.isEnabled = false
        LifecycleHandler(lifecycleOwner).postDelayed({
            etContent.requestFocus()
            showSoftInput(lifecycleOwner, etContent)
        }, 400)

        initListener()
    }

    private fun initListener() {
        ivClose.click {
            dismiss()
        }

        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                text?.let {
                    // The label counts the raw length, spaces included: "  hi " shows 5/200 even
                    // though only "hi" would be saved.
                    tvLimit.text = "${it.toString().length}/200"
                    send.isEnabled = it.trim().isNotEmpty()
                }
            }
        })

        send.click {
            onSaveBtnClick(etContent.text.trim().toString().replaceBlankLeaveOne("\n"))
        }
    }
}
