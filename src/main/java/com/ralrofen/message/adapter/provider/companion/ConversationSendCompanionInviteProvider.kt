/*
 * Renders an outgoing companion-invite message as HTML-formatted text with no accept link, keyed
 * by the bare invite type value.
 */
package com.ralrofen.message.adapter.provider.companion

import android.text.Html
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum

class ConversationSendCompanionInviteProvider : MessageBaseItemProvider() {
    override val itemViewType = MessageTypeIdEnum.MESSAGE_TYPE_INVITE_COMPANION.value
    override val layoutId = R.layout.item_conversation_companion_send_invite

    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)
        val tvCompanionInviteSend: TextView =
            helper.getView(R.id.tv_companion_invite_send)
        // As on the receive side, the message in webSocketData is used instead of item.message
        // whenever webSocketData is present.
        if (item.webSocketData == null) {
            tvCompanionInviteSend.text = Html.fromHtml(item.message)
        } else {
            tvCompanionInviteSend.text = Html.fromHtml(item.webSocketData!!.message)
        }
    }
}
