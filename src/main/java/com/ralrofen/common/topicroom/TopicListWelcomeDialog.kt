/*
 * Shows a topic list welcome dialog sized to 90% of the screen width. It closes when the got-it
 * view or the area outside it is tapped.
 */
package com.ralrofen.common.topicroom

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ralrofen.common.R
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.ScreenUtil
import com.ralrofen.libs.utils.UIHelper

class TopicListWelcomeDialog(context: Context) : Dialog(context, R.style.MasonAppTheme_Dialog) {
    init {
        val root = UIHelper.inflate(context, R.layout.dialog_topic_list_welcome)
        setContentView(root)

        val widthRate:Double = 0.90
        // toInt() truncates, so a width of 1080 gives 972 and 1081 gives 972.
        val dialogWidth = (ScreenUtil.screenWidth * widthRate).toInt()
        // 修改dialog的宽度
        val attributes  = window?.attributes
        attributes?.width = dialogWidth
        window?.attributes = attributes

        findViewById<View>(R.id.tvGotIt).click { dismiss() }
        setCanceledOnTouchOutside(true)
    }
}
