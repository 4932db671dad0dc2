/*
 * Shows the given title and message in a full-width dialog that closes when OK is pressed.
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.ralrofen.common.R
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.bind

class MaxTagReminderDialog(context: Context, titleStr: String, contentStr: String) :
    Dialog(context, R.style.MasonAppTheme_Dialog) {

    private val okBtn: Button by bind(R.id.btn_ok)
    private val title: TextView by bind(R.id.title)
    private val content: TextView by bind(R.id.content)

    init {
        // setContentView runs first, so the ids read through the bind delegates are in the
        // dialog's layout when title and content are set.
        setContentView(R.layout.dialog_max_tag_reminder)
        title.text = titleStr
        content.text = contentStr

        window?.apply {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        okBtn.click {
            dismiss()
        }
    }
}
