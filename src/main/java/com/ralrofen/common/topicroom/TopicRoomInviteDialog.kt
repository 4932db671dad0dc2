/*
 * Shows an invite tip dialog at 90% of the screen width. Tapping the invite view dismisses it and
 * then runs the optional callback. A tap outside only dismisses it, without the callback.
 */
package com.ralrofen.common.topicroom

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ralrofen.common.R
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.ScreenUtil
import com.ralrofen.libs.utils.UIHelper

class TopicRoomInviteDialog(context: Context, private val inviteUserCallback:(()->Unit)? = null) : Dialog(context, R.style.MasonAppTheme_Dialog) {
    init {
        val dialogView = UIHelper.inflate(context, R.layout.dialog_topic_room_invite_tip)
        setContentView(dialogView)

        val widthRate:Double = 0.90
        val dialogWidth = (ScreenUtil.screenWidth * widthRate).toInt()
        // 修改dialog的宽度
        val attributes  = window?.attributes
        attributes?.width = dialogWidth
        window?.attributes = attributes

        findViewById<View>(R.id.tvInvite).click {
            dismiss()
            // Runs after dismiss, so the callback sees the dialog already closing. With a null
            // callback, the invite view only closes the dialog.
            inviteUserCallback?.invoke()
        }

        setCanceledOnTouchOutside(true)
    }
}
