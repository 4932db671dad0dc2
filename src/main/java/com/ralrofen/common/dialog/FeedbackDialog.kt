/*
 * Shows a feedback prompt whose button logs an analytics event, opens the feedback settings route
 * and closes; the close icon only dismisses.
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.ralrofen.common.R
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.router.go
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click

class FeedbackDialog(context: Context) : Dialog(context, R.style.MasonAppTheme_Dialog) {
    private val cancel: ImageView by bind(R.id.iv_cancel)
    private val button: TextView by bind(R.id.btn_feedback)
    /**
     * The layout is set in init, so the bound views exist once the dialog is constructed, before
     * show.
     */
    init {
        setContentView(R.layout.dialog_feedback_tips)
        cancel.click {
            dismiss()
        }
        button.click {
            AnalysisHelper.logEvent("Profile_Feedback_Popup_Click")
            "/setting/feedback".go()
            dismiss()
        }
    }

}
