/*
 * Renders a received companion-invite chat message. Its view type adds the receive value to the
 * invite value, while the send provider registers the invite value alone. convert picks the text
 * source, then buildContent turns the HTML message into styled text followed by a tappable "Click
 * to Accept" span. Tapping the span routes to the companion request screen and carries the invite
 * info with it.
 */
package com.ralrofen.message.adapter.provider.companion

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.CompanionInviteEntity
import com.ralrofen.common.router.go
import com.ralrofen.common.util.clickable
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum

/**
 * ↓   伴侣相关消息类型展示   ↓
 */

class ConversationReceiveCompanionInviteProvider : MessageBaseItemProvider() {
    override val itemViewType =
        MessageTypeIdEnum.MESSAGE_TYPE_INVITE_COMPANION.value + MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value
    override val layoutId = R.layout.item_conversation_companion_receive_invite

    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)
        val tvCompanionInviteReceive: TextView =
            helper.getView(R.id.tv_companion_invite_receive)
        // Without LinkMovementMethod, clickable spans in this TextView get no touch events, so the
        // accept link would not respond.
        tvCompanionInviteReceive.movementMethod = LinkMovementMethod.getInstance()
        // When webSocketData is non-null, it supplies both the message text and the invite info in
        // place of the item's own fields.
        if (item.webSocketData == null) {
            tvCompanionInviteReceive.text = buildContent(item.message, item.xInfoCompanionInvite())
        } else {
            tvCompanionInviteReceive.text = buildContent(
                item.webSocketData!!.message,
                item.webSocketData!!.xInfoCompanionInvite()
            )
        }
    }

    private fun buildContent(content: String, xInfo: CompanionInviteEntity): SpannedString {
        val builder = SpannableStringBuilder()
        builder.append(Html.fromHtml(content))

        builder.append("\n")
        // The lambda captures xInfo, so each row navigates with the invite info of the message
        // bound at convert time.
        builder.clickable("Click to Accept", isUnderline = false) {
            go("/moment/requestCompanion", context) {
                withSerializable("KEY_COMPANION_OWNER", xInfo)
            }
        }

        // SpannedString copies the builder's text and spans into an immutable result.
        return SpannedString(builder)
    }
}
