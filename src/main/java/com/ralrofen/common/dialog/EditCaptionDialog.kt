/*
 * Presents a full-screen dialog for editing a caption that starts from oldText and reports the
 * final trimmed text to actionDismiss whenever the dialog closes. onCreate fills the field and the
 * length counter, installs the length and emoji filters, and keeps the counter and the Save button
 * in step through a TextWatcher. Back puts oldText back before closing, so only Save or closing by
 * a touch outside the dialog hands edited text to the callback. After 400 ms the field takes focus
 * and the soft keyboard opens through the lifecycle owner.
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.ralrofen.common.R
import com.ralrofen.common.extend.EmojiInputFilter
import com.ralrofen.common.extend.LengthInputFilter
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.showSoftInput
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.LifecycleHandler
import com.ralrofen.libs.utils.ScreenUtil

class EditCaptionDialog(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val oldText: String? = null,
    private val actionDismiss: ((caption: String) -> Unit)? = null
) : Dialog(context, R.style.PicturePreviewDialog) {
    private val editCaption by bind<EditText>(R.id.edit_caption)
    private val limit by bind<TextView>(R.id.tv_limit)
    private val iconBack by bind<ImageView>(R.id.ic_back)
    private val tvSave by bind<TextView>(R.id.tv_save)
    private val root by bind<ConstraintLayout>(R.id.root)
    /**
     * The maximum caption length is read from an integer resource when the dialog is constructed.
     */
    private val maxLimit: Int = int(R.integer.caption_max_length)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_edit_caption,null,false))
        setCanceledOnTouchOutside(true)

        if (!oldText.isNullOrEmpty()) {
            limit.text = string(R.string.dialog_edit_caption_limit, oldText.length)
        } else {
            limit.text = string(R.string.dialog_edit_caption_limit, 0)
        }

        iconBack.click {
            // Putting oldText back means the dismiss callback then receives the trimmed original,
            // or an empty string when oldText is null.
            if (editCaption.text.toString() != oldText) {
                //返回之前，有修改
                editCaption.setText(oldText)
            }
            dismiss()
        }

        tvSave.click {
            dismiss()
        }

        // The text here equals oldText, so Save starts disabled.
        changeSave(oldText)

        if (!oldText.isNullOrEmpty()) {
            // The text is set before the filters are installed, so the existing caption is not cut
            // to maxLimit or stripped of emoji.
            editCaption.setText(oldText)
            editCaption.setSelection(oldText.length)
        }

        editCaption.filters = arrayOf(
            LengthInputFilter(maxLimit),
            EmojiInputFilter()
        )

        editCaption.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                editCaption.filters = arrayOf(
                    LengthInputFilter(maxLimit),
                    EmojiInputFilter()
                )
                // The counter shows the untrimmed length, so "hi " shows 3.
                limit.text = string(R.string.dialog_edit_caption_limit, s.toString().length)
                changeSave(s.toString())
            }
        })

        window?.run {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            if (ownerActivity != null) {
                // The fullscreen flag is copied from the host activity so the dialog does not
                // bring back the status bar.
                if (ScreenUtil.isFullScreen(ownerActivity!!)) {
                    setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }

        // The delay lets the window finish appearing before focus moves and the keyboard is asked
        // for.
        LifecycleHandler(lifecycleOwner).postDelayed({
            editCaption.requestFocus()
            lifecycleOwner.showSoftInput(editCaption)
        }, 400)
    }

    /**
     * Enables Save only for text that is not blank and differs from oldText; with oldText "abc",
     * typing "abc " enables it, yet dismiss trims it back to "abc".
     */
    private fun changeSave(s: String?) {
        var check = false
        if (s?.trim()?.isEmpty() == true)
            check = true
        tvSave.isEnabled = !check && s != this.oldText
    }

    /**
     * Back, Save and a touch outside all close through dismiss, because Dialog.cancel calls
     * dismiss, so the callback runs on every close.
     */
    override fun dismiss() {
        super.dismiss()
        actionDismiss?.invoke(editCaption.text.trim().toString())
    }
}
