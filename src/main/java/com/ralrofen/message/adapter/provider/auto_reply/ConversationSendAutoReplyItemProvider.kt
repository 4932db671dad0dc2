/*
 * Fills one sent auto-reply row with three things: the message text with blank-line runs
 * collapsed, a delivery status label with its colour and failed icon, and a tip line whose reply
 * segment opens the auto message settings page. When the live socket payload is null, the stored
 * message and status are used, and only read or delivered can appear. Otherwise the payload's
 * content and status drive every state, including sending and failed.
 */
package com.ralrofen.message.adapter.provider.auto_reply

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.router.go
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageStatusEnum
import com.ralrofen.message.msgenum.MessageTypeIdEnum

class ConversationSendAutoReplyItemProvider(
    private val chatUserName: String?
) : MessageBaseItemProvider() {
    /**
     * The view type is the bare auto-reply value, without the receive value that the receive
     * provider adds.
     */
    override val itemViewType: Int
        get() = MessageTypeIdEnum.MESSAGE_TYPE_AUTO_REPLY.value

    override val layoutId: Int
        get() = R.layout.item_conversation_auto_reply_send

    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)

        val statusView = helper.getView<TextView>(R.id.tvSendStatus)
        val sendFailedIcon = helper.getView<ImageView>(R.id.img_send_failed)
        if (item.webSocketData == null) {
            // This is the same collapse as on the receive side, so "hi\n\n\nbye" becomes
            // "hi\r\n\nbye", but no sugar replacement is applied here.
            helper.setText(R.id.tv_conversation, Regex("(\\r?\\n(\\s*\\r?\\n)+)").replace(item.message, "\r\n\n"))
            // A stored message shows as read only when its status equals READ. Every other stored
            // value, including a failed one, reads as delivered with the failed icon hidden.
            if (item.messageStatus == MessageStatusEnum.READ.value) {
                statusView.text = string(R.string.label_read)
            } else {
                statusView.text = string(R.string.label_delivered)
            }
            sendFailedIcon.visible(false)
            statusView.setTextColor(color(context, com.ralrofen.common.R.color.text_sub_theme))
        } else {
            helper.setText(R.id.tv_conversation, Regex("(\\r?\\n(\\s*\\r?\\n)+)").replace(item.webSocketData!!.content, "\r\n\n"))
            when (val messageStatus = item.webSocketData!!.messageStatus) {
                MessageStatusEnum.SENDING.value -> {
                    statusView.text = string(R.string.label_sending)
                    sendFailedIcon.visible(false)
                    statusView.setTextColor(color(context, com.ralrofen.common.R.color.text_sub_theme))
                }
                MessageStatusEnum.SEND_SUCCESS.value -> {
                    statusView.text = string(R.string.label_delivered)
                    sendFailedIcon.visible(false)
                    statusView.setTextColor(color(context, com.ralrofen.common.R.color.text_sub_theme))
                }
                // This is the only branch that shows the failed icon and switches to the
                // not-delivered colour.
                MessageStatusEnum.SEND_FAILED.value -> {
                    statusView.text = string(R.string.label_not_delivered)
                    statusView.setTextColor(color(context, com.ralrofen.common.R.color.message_not_delivered_color))
                    sendFailedIcon.visible(true)
                }
                MessageStatusEnum.READ.value -> {
                    statusView.text = string(R.string.label_read)
                    sendFailedIcon.visible(false)
                    statusView.setTextColor(color(context, com.ralrofen.common.R.color.text_sub_theme))
                }
                else -> {
                    // An unmatched status code is shown as its toString text in the normal colour,
                    // not hidden.
                    statusView.text = item.webSocketData!!.messageStatus.toString()
                    sendFailedIcon.visible(false)
                    statusView.setTextColor(color(context, com.ralrofen.common.R.color.text_sub_theme))
                }
            }
        }

        helper.getView<TextView>(R.id.tvAutoReplyTip).buildSpannableString {
            // The from label here takes no name argument, unlike the receive row's label.
            addText(string(R.string.label_auto_message_from_my), true)
            addText(string(R.string.label_auto_message_reply), true) {
                config(color(context, com.ralrofen.common.R.color.color_999999), true, false) {
                    go("/setting/set_auto_message")
                }
            }

            addText(".", false)
        }

    }
}
