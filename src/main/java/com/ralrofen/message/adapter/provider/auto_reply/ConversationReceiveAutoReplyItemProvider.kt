/*
 * Fills one received auto-reply row in the chat list. Text and keyword flag come from the live
 * socket payload when it is present, otherwise from the stored message fields. The text then
 * passes through blank-line collapsing and StringUtils sugar handling, and a tip line is built
 * whose reply segment opens the auto message settings page.
 */
package com.ralrofen.message.adapter.provider.auto_reply

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.router.go
import com.ralrofen.common.util.StringUtils
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum

/**
 * 接受
 */
class ConversationReceiveAutoReplyItemProvider(private val chatUserName: String?) : MessageBaseItemProvider() {

    /**
     * The view type is the auto-reply value plus the receive value, which keeps this row apart
     * from the send provider's type whenever the receive value is non-zero.
     */
    override val itemViewType: Int
        get() = MessageTypeIdEnum.MESSAGE_TYPE_AUTO_REPLY.value + MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value

    override val layoutId: Int
        get() = R.layout.item_conversation_auto_reply_receive

    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)

        val textView = helper.getView<TextView>(R.id.tv_conversation)


        val message: String
        val containKeywords: Int
        if (item.webSocketData == null) {
            // A newline followed by blank or whitespace-only lines collapses to one blank line, so
            // "a\n\n \nb" becomes "a\r\n\nb", while a single newline is kept. A null result
            // becomes empty text.
            message = StringUtils.replaceSugarEmail(Regex("(\\r?\\n(\\s*\\r?\\n)+)").replace(item.message, "\r\n\n")) ?: ""
            containKeywords = item.containKeywords
        } else {
            message = StringUtils.replaceSugarEmail(Regex("(\\r?\\n(\\s*\\r?\\n)+)").replace(item.webSocketData!!.content, "\r\n\n")) ?: ""
            containKeywords = item.webSocketData!!.containKeyWords
        }

        // The warning tip is hidden when the flag is 0 and shown for any other value.
        helper.setGone(R.id.tvChatMoneyWarnTip, containKeywords == 0)


        textView.text = StringUtils.deleteSugar(message)

        helper.getView<TextView>(R.id.tvAutoReplyTip).buildSpannableString {
            addText(string(R.string.label_auto_message_from, chatUserName ?: ""), true)
            addText(string(R.string.label_auto_message_reply), true) {
                config(color(context, com.ralrofen.common.R.color.color_999999), true, false) {
                    go("/setting/set_auto_message")
                }
            }

            addText(".", false)
        }

    }
}
