/*
 * Binds a sent text message that quotes an earlier message, showing its body, a delivery status
 * line, up to three reaction icons and the quoted text. convert chooses its source: the stored
 * message fields when webSocketData is null, otherwise the live socket payload, which carries a
 * richer set of statuses. The body and the quoted text both go through the same blank-line
 * collapsing regex. Reaction views are hidden first and then re-shown by list size, because a
 * recycled holder may still show icons from a previous message.
 */
package com.ralrofen.message.adapter.provider.text_reply

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.widget.ExpandableTextView
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.entity.ReactionInfo
import com.ralrofen.message.entity.ReplyInfo
import com.ralrofen.message.msgenum.MessageStatusEnum
import com.ralrofen.message.msgenum.MessageTypeIdEnum

import java.util.regex.Pattern

class ConversationSendReplyTextItemProvider : MessageBaseItemProvider() {
    /**
     * No receive value is added to this type, unlike in the team-channel receive provider built on
     * the same enum.
     */
    override val itemViewType: Int = MessageTypeIdEnum.MESSAGE_TYPE_REPLY.value

    override val layoutId: Int = R.layout.item_conversation_reply_text_send

    /**
     * Text and status are set per source first; reactions and the quoted preview then read from
     * whichever source was chosen.
     */
    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)

        val tvSendStatus = helper.getView<TextView>(R.id.tvSendStatus)
        val imgSendFailed = helper.getView<ImageView>(R.id.img_send_failed)

        var reactionInfo: List<ReactionInfo>
        var replyInfo: ReplyInfo
        // Stored messages only tell read from delivered: any status other than READ shows as
        // delivered, and the failure icon and sub-theme color are reset for recycled views.
        if (item.webSocketData == null) {
            reactionInfo = item.reactionInfo
            replyInfo = item.replyInfo
            // Runs of blank lines collapse to "\r\n\n", and the !! throws if message is null.
            helper.setText(
                R.id.tv_conversation,
                Pattern.compile("(\\r?\\n(\\s*\\r?\\n)+)").matcher(item.message!!).replaceAll("\r\n\n")
            )
            if (item.messageStatus == MessageStatusEnum.READ.value) {
                tvSendStatus.text = string(R.string.label_read)
            } else {
                tvSendStatus.text = string(R.string.label_delivered)
            }
            imgSendFailed.visible(false)
            tvSendStatus.setTextColor(color(context, com.ralrofen.common.R.color.text_sub_theme))
        } else {
            // Live messages map four known statuses to labels, and only SEND_FAILED shows the
            // failure icon and the not-delivered color.
            val webSocketData = item.webSocketData!!
            reactionInfo = webSocketData.reactionInfo
            replyInfo = webSocketData.replyInfo
            helper.setText(
                R.id.tv_conversation,
                Pattern.compile("(\\r?\\n(\\s*\\r?\\n)+)").matcher(webSocketData.content!!).replaceAll("\r\n\n")
            )

            if (webSocketData.messageStatus == MessageStatusEnum.SENDING.value) {
                tvSendStatus.text = string(R.string.label_sending)
                imgSendFailed.visible(false)
                tvSendStatus.setTextColor(color(context, com.ralrofen.common.R.color.text_sub_theme))
            } else if (webSocketData.messageStatus == MessageStatusEnum.SEND_SUCCESS.value) {
                tvSendStatus.text = string(R.string.label_delivered)
                imgSendFailed.visible(false)
                tvSendStatus.setTextColor(color(context, com.ralrofen.common.R.color.text_sub_theme))
            } else if (webSocketData.messageStatus == MessageStatusEnum.SEND_FAILED.value) {
                tvSendStatus.text = string(R.string.label_not_delivered)
                tvSendStatus.setTextColor(color(context, com.ralrofen.common.R.color.message_not_delivered_color))
                imgSendFailed.visible(true)
            } else if (webSocketData.messageStatus == MessageStatusEnum.READ.value) {
                tvSendStatus.text = string(R.string.label_read)
                imgSendFailed.visible(false)
                tvSendStatus.setTextColor(color(context, com.ralrofen.common.R.color.text_sub_theme))
            } else {
                // An unrecognised status has no label resource, so its raw value is shown as the
                // text.
                tvSendStatus.text = "${webSocketData.messageStatus}"
                imgSendFailed.visible(false)
                tvSendStatus.setTextColor(color(context, com.ralrofen.common.R.color.text_sub_theme))
            }
        }

        //reaction
        val img_reaction_first: ImageView = helper.getView(R.id.img_reaction_first)
        val img_reaction_two: ImageView = helper.getView(R.id.img_reaction_two)
        val img_reaction_three: ImageView = helper.getView(R.id.img_reaction_three)
        if (reactionInfo.isEmpty()) {
            img_reaction_first.visible(false)
            img_reaction_two.visible(false)
            img_reaction_three.visible(false)
        } else {
            // Every icon is hidden before the size check, so a recycled view that held three icons
            // keeps no stale ones when the new list is shorter.
            img_reaction_first.visible(false)
            img_reaction_two.visible(false)
            img_reaction_three.visible(false)
            // For sizes 1 to 3, that many icons show, in list order. Larger lists show the first three.
            when (reactionInfo.size) {
                1 -> {
                    img_reaction_first.visible(true)
                    img_reaction_first.setImageDrawable(getReactionDrawable(reactionInfo[0].type))
                }

                2 -> {
                    img_reaction_first.visible(true)
                    img_reaction_first.setImageDrawable(getReactionDrawable(reactionInfo[0].type))

                    img_reaction_two.visible(true)
                    img_reaction_two.setImageDrawable(getReactionDrawable(reactionInfo[1].type))
                }

                else -> {
                    img_reaction_first.visible(true)
                    img_reaction_first.setImageDrawable(getReactionDrawable(reactionInfo[0].type))

                    img_reaction_two.visible(true)
                    img_reaction_two.setImageDrawable(getReactionDrawable(reactionInfo[1].type))

                    img_reaction_three.visible(true)
                    img_reaction_three.setImageDrawable(getReactionDrawable(reactionInfo[2].type))
                }
            }
        }

        val tvReply = helper.getView<ExpandableTextView>(R.id.tvReply)
        // replyTypeId is a string, so the recall type's numeric value is converted to text for the
        // comparison. A recalled original shows the unsent notice instead of its content.
        if (replyInfo.replyTypeId == MessageTypeIdEnum.MESSAGE_TYPE_RE_CALL.value.toString()) {
            tvReply.setOriginalText(context.getString(R.string.reply_msg_unsent))
        } else {
            // The quoted content gets the same blank-line collapsing as the body, and it is passed
            // to the ExpandableTextView as its original text.
            tvReply.setOriginalText(Pattern.compile("(\\r?\\n(\\s*\\r?\\n)+)").matcher(replyInfo.replyContent).replaceAll("\r\n\n"))
        }
    }

}
