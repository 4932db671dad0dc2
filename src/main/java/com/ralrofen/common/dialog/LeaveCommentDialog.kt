/*
 * Shows a centred dialog with two buttons that both close it, while only btnCancel also runs
 * leaveClick. Its width is the screen width less 32dp.
 */
package com.ralrofen.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.ralrofen.common.R
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.utils.ScreenUtil

class LeaveCommentDialog(
    context: Context,
    private val leaveClick: (() -> Unit)? = null,
) : Dialog(context, R.style.MoreDialog) {
    init {
        val view = View.inflate(context, R.layout.dialog_leave_comment, null)
        setContentView(view)
        view.findViewById<View>(R.id.btnSure).click {
            dismiss()
        }
        view.findViewById<View>(R.id.btnCancel).click {
            // leaveClick runs before dismiss, and a null callback means the button only closes the
            // dialog.
            leaveClick?.invoke()
            dismiss()
        }
        window?.apply {
            // A zero-alpha ColorDrawable makes the window background transparent, so the layout's
            // own background is what shows.
            ColorDrawable().apply {
                alpha = 0
                setBackgroundDrawable(this)
            }
            setGravity(Gravity.CENTER)
            // For example, a 1080px screen at density 3 gives 1080 - 96 = 984px, which leaves 16dp
            // on each side.
            attributes.width = ScreenUtil.screenWidth - 32.dp2Px()
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }
}
