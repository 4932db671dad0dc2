/*
 * Shows a sender-side message of unknown type as a text row holding a fixed tip followed by a site
 * address, and a tap anywhere on the row calls goUpgrade. Convert sets the text first, then calls
 * interceptHyperLink, which reads that text, marks links with Linkify and puts back a copy
 * carrying only custom http(s) spans. The delivery status label is hidden.
 */
package com.ralrofen.message.adapter.provider.chatroom.unknow

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.ChatRoomBaseItemProvider
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import com.ralrofen.message.viewmodel.ViewModelWithFlag

class ChatRoomUnKnowSenderItemProvider : ChatRoomBaseItemProvider() {

    override val itemViewType: Int = MessageTypeIdEnum.MESSAGE_TYPE_UN_KNOW.value

    override val layoutId: Int = R.layout.item_conversation_text_send

    override fun convert(helper: BaseViewHolder, itemData: ViewModelWithFlag) {

        super.convert(helper, itemData)

        val tvContent = helper.getView<TextView>(R.id.tv_conversation)
        // Text is the localized tip, one space, then the address with its trailing slash dropped
        // by removeSuffix.
        tvContent.text = "${string(R.string.un_support_msg_receive_sent_tip)} ${"https://www.chat-app.example/".removeSuffix("/")}"
        interceptHyperLink(tvContent)
        helper.itemView.setOnClickListener { goUpgrade() }

        helper.getView<View>(R.id.tvSendStatus).visible(false)

    }

    /**
     * Rewrites the TextView's links so each http or https link becomes a CustomUrlSpan; if Linkify
     * finds no link, the text keeps whatever Linkify set and nothing is replaced.
     */
    private fun interceptHyperLink(tv: TextView) {

        //重要代码：回复SpannableString时，需要设置
        tv.movementMethod = LinkMovementMethod.getInstance()

        // 手动高亮后，选中的文字颜色直接设置透明色，防止系统高亮
        tv.highlightColor = Color.TRANSPARENT

        // Setting a movement method makes TextView hold its text as a Spannable, so a plain string
        // set before this call normally passes the check.
        val ch = tv.text
        if (ch is Spannable) {
            val length = ch.length
            val spannable = tv.text as Spannable

            //将所有text的链接替换成超链接
            Linkify.addLinks(spannable, Linkify.ALL)

            val urlSpans = spannable.getSpans(0, length, URLSpan::class.java)  //所有的超链接
            if (urlSpans.isEmpty()) return  //不含超链接不处理

            //含超链接的text
            val style = SpannableStringBuilder(ch)
            // The copy keeps the characters but loses every span, so links that Linkify.ALL found
            // with other schemes, such as mail or phone, end up as plain text.
            style.clearSpans()

            // Start and end come from the original spannable and stay valid in the copy because
            // clearSpans leaves the characters as they were. The adapter context must be a
            // BaseActivity for the cast to succeed.
            for (urlSpan in urlSpans) {
                val url = urlSpan.url
                //判断是http超链接时
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    //替换成自定义的点击事件
                    style.setSpan(
                        CustomUrlSpan(url, context as BaseActivity), spannable.getSpanStart(urlSpan),
                        spannable.getSpanEnd(urlSpan),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
            tv.text = style
        }

    }

    //自定义链接样式，点击时通过Activity打开链接
    private class CustomUrlSpan(private val url: String, private val activity: Activity) : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            // Links use the sender-side chat colour and are underlined.
            ds.color = BaseApplication.gContext.color(R.color.color_chat_right)
            ds.isUnderlineText = true
        }

        /**
         * Opens the URL with a VIEW intent through the activity captured when the row was bound.
         */
        override fun onClick(widget: View) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
        }
    }

}
