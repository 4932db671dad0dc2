/*
 * Shows a payment tip for creating a chat room as a dialog. The pay button opens the upgrade route
 * with the CREATE_CHAT_ROOM_PAY direction and then closes the dialog. The close button and a tap
 * outside only dismiss it.
 */
package com.ralrofen.common.topicroom

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ralrofen.common.R
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.ScreenUtil
import com.ralrofen.libs.utils.UIHelper

class CreateChatRoomTipDialog(context: Context) : Dialog(context, R.style.MasonAppTheme_Dialog) {
    
    init {
        val root = UIHelper.inflate(context, R.layout.dialog_create_chat_room_tip)
        setContentView(root)

        // The width is 90% of ScreenUtil.screenWidth, truncated by toInt(). For example, 1080
        // gives 972.
        val widthRate:Double = 0.90
        val dialogWidth = (ScreenUtil.screenWidth * widthRate).toInt()
        // 修改dialog的宽度
        val attributes  = window?.attributes
        attributes?.width = dialogWidth
        // Writing the attributes back applies the width; with no window, both steps do nothing.
        window?.attributes = attributes
        
        findViewById<View>(R.id.tvCreateChatRoomTipPay).click {
            goUpgrade(direction = "CREATE_CHAT_ROOM_PAY")
            dismiss()
        }

        findViewById<View>(R.id.closeBtn).click { 
            dismiss()
        }
        setCanceledOnTouchOutside(true)
    }
}
