/*
 * Shows a full-screen dialog for editing one text, with CountCheckEditText enforcing the minimum
 * and maximum length. The edit view feeds two callbacks: one keeps etContentStr current, the other
 * enables or disables Done. Done passes the trimmed text to onResult, may show a success toast,
 * then dismisses. The back icon and system back both go through backCall, which compares the text
 * with its starting value before anything closes. initView runs after setContentView because the
 * bound views come from that inflated layout.
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrofen.common.R
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.util.applyImmersion
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.hiddenInputMethod
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.insets.fixInsetsByPadding

/**
 * Full-screen editor for one profile text. The trimmed text goes to onResult on Done, and to
 * onCancel only when leaving without a discard prompt.
 */
class EditProfileContentDialog(
    context: Context,
    private val title: String = "",
    private val maxLength: Int = 200,
    private val minLimit: Int = 10,
    private val content: String = "",
    private val hintText: String = "",
    private val contentHeight: Int = -1,
    private val titleGravity: Int = Gravity.START,
    private val onResult: ((String) -> Unit)? = null,
    private val onCancel: ((String) -> Unit)? = null,
    private var isNeedDoneToast: Boolean = true,
    private val nextLineTitle: Boolean = false,
) : Dialog(context, com.ralrofen.libs.R.style.fullscreen_dialog) {

    private val ceEdit: CountCheckEditText by bind(R.id.ce_text)
    private val tvTitle: TextView by bind(R.id.tvTitle)
    private val ivBack: ImageView by bind(R.id.ivBack)
    private val btnDone: TextView by bind(R.id.btnDone)

    /**
     * Starts as the passed content, so Done pressed before any edit still returns the original
     * text.
     */
    private var etContentStr = content
    /**
     * Never reassigned, so it stays the baseline that backCall compares against.
     */
    private var oldContent = content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = View.inflate(context, R.layout.dialog_edit_profile_content, null)
        setContentView(binding)
        initView()
        tvTitle.text = title
        tvTitle.gravity = titleGravity
        // Asks for the keyboard to show whenever the dialog window gets focus.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        window?.applyImmersion(true)
        binding.fixInsetsByPadding()
        // A tap on the root layout outside the edit field hides the keyboard.
        binding.click {
            hiddenInputMethod(context, ceEdit.editText)
        }
    }

    private fun initView() {
        // Done starts disabled and stays that way until the edit view's comply callback reports
        // true.
        btnEnableState(false)
        if (nextLineTitle) {
            // Anchors the title's top to the back icon's bottom and clears its own top and bottom
            // constraints, so the title sits on a row below the icon.
            val layoutParams = tvTitle.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topToBottom = ivBack.id
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        }
        ceEdit.setMinLimitLength(minLimit, true)
        ceEdit.setMaxLimitLength(maxLength)
        ceEdit.setContent(content)
        ceEdit.setHint(hintText)
        ceEdit.setComplyCallback { btnEnableState(it) }
        ceEdit.setTextChangeCallback { etContentStr = it }
        // The default of -1 keeps the layout's height. A positive value is in dp, so 120 becomes
        // 120 dp in pixels.
        if (contentHeight > 0) {
            ceEdit.layoutParams.height = contentHeight.dp2Px()
        }
        ivBack.click { backCall() }
        btnDone.click {
            // The save path never calls onCancel.
            onResult?.invoke(etContentStr.trim())
            // With isNeedDoneToast false, Done returns the text and closes without a toast.
            if (isNeedDoneToast) {
                ToastUtils.textToast(
                    R.string.label_info_pending_tips.string(),
                    level = ToastUtils.TOAST_LEVEL_SUCCESS
                )
            }
            dismiss()
        }
    }

    override fun onBackPressed() {
        backCall()
    }

    private fun backCall() {
        // Any difference from oldContent opens a discard prompt. Its first action reuses Done only
        // while Done is enabled. Its second closes without calling onCancel.
        if (oldContent != etContentStr) {
            CustomAlertDialog.getDiscardDialog(context, btnDone.isEnabled, {
                if (btnDone.isEnabled) {
                    btnDone.performClick()
                }
            }, { dismiss() }).show()
            return
        }
        // Unchanged text closes through onCancel, which gets the trimmed text.
        callbackDismiss()
    }

    private fun callbackDismiss() {
        onCancel?.invoke(etContentStr.trim())
        dismiss()
    }

    /**
     * Maps the flag to both the enabled state and the text colour. backCall's discard prompt reads
     * btnDone.isEnabled, so this is where that state is set.
     */
    private fun btnEnableState(doneEnable: Boolean) {
        val (isEnable, textId) = when (doneEnable) {
            true -> true to R.color.text_theme
            false -> false to R.color.text_sub_theme
        }
        btnDone.isEnabled = isEnable
        btnDone.setTextColor(context.color(textId))
    }
}
