/*
 * A dialog for adding a custom wink, with a 100 limit and input filters. The constructor sets the
 * layout, widens the window to 90% of the screen width, disables send and installs
 * EmojiInputFilter and LengthInputFilter(100) before it registers listeners. The TextWatcher
 * refreshes the count/100 label and enables send only for non-blank trimmed text. Send hands the
 * trimmed text to onSaveBtnClick and does not dismiss the dialog; only the close icon does.
 */
package com.ralrofen.setting.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralrofen.common.extend.EmojiInputFilter
import com.ralrofen.common.extend.LengthInputFilter
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.setting.R

class AddCustomWinkDialog(
    context: Context,
    private val onSaveBtnClick: (content: String) -> Unit
) : Dialog(context, com.ralrofen.common.R.style.MasonAppTheme_Dialog) {
    private val ivClose: ImageView by bind(R.id.ivClose)
    private val etContent: EditText by bind(R.id.etContent)
    private val tvLimit: TextView by bind(R.id.tvLimit)
    private val send: Button by bind(R.id.send)

    init {
        setContentView(R.layout.dialog_add_custom_wink)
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
            // The width is 90% of the display width, truncated: 720 px gives 648. A null window
            // leaves the default size.
            params.width = (outMetrics.widthPixels * 0.9).toInt()
            attributes = params
        }

        send.isEnabled = false
        // The 100 given to LengthInputFilter matches the /100 in the counter, so change both
        // together. Assigning the array replaces any filters set in the layout.
        etContent.filters = arrayOf<InputFilter>(EmojiInputFilter(), LengthInputFilter(100))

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
                    tvLimit.text = "${it.toString().length}/100"
                    // Blank input such as "   " trims to empty and keeps send disabled.
                    send.isEnabled = it.trim().isNotEmpty()
                }
            }
        })

        send.click {
            // Unlike the auto-message dialogs, no replaceBlankLeaveOne step runs here; the text is
            // only trimmed.
            onSaveBtnClick(etContent.text.trim().toString())
        }
    }
}
