/*
 * Shows a notice dialog whose tip text is the given content, empty by default. The close icon and
 * the Continue button both do nothing but dismiss it. The layout is set in init before initView
 * reads the bound views.
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click

class VerifyFailTipDialog(context: Context, private val content: String = "") :
    Dialog(context, R.style.MasonAppTheme_Dialog) {

    private val ivClose: ImageView by bind(R.id.ivClose)
    private val btnContinue: Button by bind(R.id.btnContinue)
    private val tvTip: TextView by bind(R.id.tvTip)

    init {
        setContentView(R.layout.dialog_verify_fail_notice)
        initView()
    }

    private fun initView() {
        ivClose.click {
            dismiss()
        }
        btnContinue.click {
            dismiss()
        }
        tvTip.text = content
    }
}
