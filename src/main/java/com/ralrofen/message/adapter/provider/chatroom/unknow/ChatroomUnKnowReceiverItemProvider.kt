/*
 * Shows a received message of unknown type as a text row with a fixed tip and a site address, plus
 * the sender's avatar. After the base binding, convert sets the text, then calls
 * interceptHyperLink, which marks links with Linkify and keeps only http(s) links as custom
 * clickable spans. The avatar URL is passed only when the sender is neither hidden nor blocking;
 * socket-delivered messages also need iCanSeePhoto to be non-zero. In every other case the URL is
 * null and default_avatar is the placeholder.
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
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.extend.load
import com.ralrofen.common.util.UserHelper
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.ChatRoomBaseItemProvider
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import com.ralrofen.message.viewmodel.ViewModelWithFlag

class ChatroomUnKnowReceiverItemProvider : ChatRoomBaseItemProvider() {

    /**
     * The receive offset separates this view type from the sender-side provider's, which uses the
     * bare unknown type.
     */
    override val itemViewType: Int = MessageTypeIdEnum.MESSAGE_TYPE_UN_KNOW.value + MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value

    override val layoutId: Int = R.layout.item_chat_room_unknow_receive

    override fun convert(helper: BaseViewHolder, itemData: ViewModelWithFlag) {

        super.convert(helper, itemData)

        val item = itemData.item

        val title = string(R.string.un_support_msg_receive_tip)
        // removeSuffix drops only one trailing slash, so the address ends in the bare host before
        // the space-joined text is built.
        val url = "https://www.chat-app.example/".removeSuffix("/")

        val tv = helper.getView<TextView>(R.id.tv_conversation)
        tv.text = "$title $url"
        interceptHyperLink(tv)

        // Both branches check the same hide and blockedMe rules; only the socket branch adds the
        // photo-permission check.
        helper.getView<ImageView>(R.id.imgAvatar).load(
            if (item.webSocketData == null){
                if (!UserHelper.userIsHideForMe(item.sender.profile) && item.sender.profile.blockedMe != "1"){
                    item.sender.profile.avatar
                }else null
            }else{
                if (!UserHelper.userIsHideForMe(item.sender.profile) && item.sender.profile.blockedMe != "1" &&
                    item.sender.profile.iCanSeePhoto != 0){
                    item.sender.profile.avatar
                }else null
            },
            "option_circle",
            placeHolderType = com.ralrofen.common.R.drawable.default_avatar)

    }

    /**
     * Same link rewrite as in the sender provider, but its spans use the left-side chat colour.
     */
    private fun interceptHyperLink(tv: TextView) {

        //重要代码：回复SpannableString时，需要设置
        tv.movementMethod = LinkMovementMethod.getInstance()

        // 手动高亮后，选中的文字颜色直接设置透明色，防止系统高亮
        tv.highlightColor = Color.TRANSPARENT

        // The movement method set above makes TextView hold the text as a Spannable, so this
        // branch runs for the plain string from convert.
        val ch = tv.text
        if (ch is Spannable) {
            val length = ch.length
            val spannable = tv.text as Spannable

            //将所有text的链接替换成超链接
            Linkify.addLinks(spannable, Linkify.ALL)

            val urlSpans = spannable.getSpans(0, length, URLSpan::class.java)  //所有的超链接
            // If there is no link, Linkify's spans stay in place and the method returns without
            // replacing the text.
            if (urlSpans.isEmpty()) return  //不含超链接不处理

            //含超链接的text
            val style = SpannableStringBuilder(ch)
            // Clearing every span on the copy means only the http(s) spans added below survive, so
            // any non-web links from Linkify.ALL are left as plain text.
            style.clearSpans()

            // Span positions are read from the original spannable; they still fit the copy because
            // its characters are unchanged. The adapter context must be a BaseActivity for the
            // cast to work.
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
            // Assigning the copy replaces Linkify's spans with the custom ones.
            tv.text = style
        }

    }

    //自定义链接样式，点击时通过Activity打开链接
    private class CustomUrlSpan(private val url: String, private val activity: Activity) : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            // Colour comes from the application context, not the row, so the span has no tie to
            // the view's theme.
            ds.color = BaseApplication.gContext.color(R.color.color_chat_left)
            ds.isUnderlineText = true
        }

        /**
         * Opening the link uses the activity captured when the row was bound, with a plain VIEW
         * intent carrying the parsed URL.
         */
        override fun onClick(widget: View) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
        }
    }

}
