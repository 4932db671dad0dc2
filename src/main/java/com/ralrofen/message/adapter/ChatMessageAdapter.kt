/*
 * Maps message rows to view types for the two chat adapters. A view type is the message's typeId,
 * plus MESSAGE_TYPE_FOR_RECEIVE when the row is received. Each provider declares the type it
 * draws. When no provider is registered for a row's type, viewType falls back to the unknown-type
 * row and then to the text row. ChatMessageAdapter holds bare conversation rows and
 * ChatRoomAdapter holds ViewModelWithFlag wrappers. The generic providers take a lambda that turns
 * either item into the message.
 */
package com.ralrofen.message.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.libs.extend.string
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.auto_reply.ConversationReceiveAutoReplyItemProvider
import com.ralrofen.message.adapter.provider.auto_reply.ConversationSendAutoReplyItemProvider
import com.ralrofen.message.adapter.provider.chatroom.unknow.ChatRoomUnKnowSenderItemProvider
import com.ralrofen.message.adapter.provider.image.ImageItemProvider
import com.ralrofen.message.adapter.provider.team_channel.ConversationReceiveTeamChannelItemProvider
import com.ralrofen.message.adapter.provider.trtc_video.ConversationTRTCVideoReceiverItemProvider
import com.ralrofen.message.adapter.provider.trtc_video.ConversationTRTCVideoSenderItemProvider
import com.ralrofen.message.adapter.provider.verify.ConversationReceiveSupportVerifyItemProvider
import com.ralrofen.message.adapter.provider.voice.VoiceItemProvider
import com.ralrofen.message.adapter.provider.chatroom.sticker.ChatRoomStickerIconReceiveItemProvider
import com.ralrofen.message.adapter.provider.chatroom.sticker.ChatRoomStickerIconSendItemProvider
import com.ralrofen.message.adapter.provider.chatroom.unknow.ChatroomUnKnowReceiverItemProvider
import com.ralrofen.message.adapter.provider.companion.ConversationReceiveCompanionInviteProvider
import com.ralrofen.message.adapter.provider.companion.ConversationSendCompanionInviteProvider
import com.ralrofen.message.adapter.provider.image.ConversationBurnAfterReadingReceiveProvider
import com.ralrofen.message.adapter.provider.image.ReportHistoryImageReceiverItemProvider
import com.ralrofen.message.adapter.provider.text_reply.ConversationSendReplyTextItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import com.ralrofen.message.viewmodel.ViewModelWithFlag

private val RECEIVE = MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value

/** The plain text row, sent or received, of either adapter. */
class TextItemProvider<T>(private val mine: Boolean, private val row: (T) -> ChatMessageViewEntity) : BaseItemProvider<T>() {
    /**
     * Example: sent text gets TEXT, and received text gets TEXT + RECEIVE.
     */
    override val itemViewType = MessageTypeIdEnum.TEXT.value + if (mine) 0 else RECEIVE
    override val layoutId = if (mine) R.layout.item_conversation_text_send else R.layout.item_conversation_text_receive

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.setText(R.id.tv_conversation, row(item).content)
        // Only sent rows carry a status, and it always reads delivered here.
        if (mine) helper.setText(R.id.tvSendStatus, string(R.string.label_delivered))
    }
}

/** The row type of [r]: its own type, else the unknown-type row, else the text row, sent or received. */
private fun viewType(r: ChatMessageViewEntity, has: (Int) -> Boolean): Int {
    val off = if (r.mine) 0 else RECEIVE
    // Candidates are tried in order, each with the same offset. A typeId with no provider falls to
    // MESSAGE_TYPE_UN_KNOW plus the offset, and then to the text type, which both adapters
    // register in both directions. first(has) would throw NoSuchElementException only if none of
    // the three were registered.
    return listOf(r.typeId, MessageTypeIdEnum.MESSAGE_TYPE_UN_KNOW.value, MessageTypeIdEnum.TEXT.value).map { it + off }.first(has)
}

/**
 * A conversation's rows: one provider per message type; received rows are offset by MESSAGE_TYPE_FOR_RECEIVE.
 * The auto-reply rows name [chatUserName], the conversation's user.
 */
class ChatMessageAdapter(chatUserName: String?) : BaseProviderMultiAdapter<ChatMessageViewEntity>() {
    init {
        // Each generic provider gets an identity lambda here because the items are already the
        // message.
        addItemProvider(TextItemProvider<ChatMessageViewEntity>(true) { it })
        addItemProvider(TextItemProvider<ChatMessageViewEntity>(false) { it })
        addItemProvider(ConversationSendAutoReplyItemProvider(chatUserName))
        addItemProvider(ConversationReceiveAutoReplyItemProvider(chatUserName))
        addItemProvider(ConversationTRTCVideoSenderItemProvider(""))
        addItemProvider(ConversationTRTCVideoReceiverItemProvider(""))
        addItemProvider(ConversationReceiveTeamChannelItemProvider())
        addItemProvider(ConversationReceiveSupportVerifyItemProvider())
        // Only the sent image provider is registered here, so a received image falls back as
        // viewType describes unless another provider here declares that type.
        addItemProvider(ImageItemProvider<ChatMessageViewEntity>(true) { it })
        addItemProvider(VoiceItemProvider<ChatMessageViewEntity>(true) { it })
        addItemProvider(VoiceItemProvider<ChatMessageViewEntity>(false) { it })
        addItemProvider(ConversationReceiveCompanionInviteProvider())
        addItemProvider(ConversationSendCompanionInviteProvider())
        addItemProvider(ConversationBurnAfterReadingReceiveProvider())
        addItemProvider(ReportHistoryImageReceiverItemProvider())
        addItemProvider(ConversationSendReplyTextItemProvider())
    }

    /**
     * A null from getItemProvider is what sends a type down the fallback chain.
     */
    override fun getItemType(data: List<ChatMessageViewEntity>, position: Int) = viewType(data[position]) { getItemProvider(it) != null }
}

/** A topic room's rows, typed as in [ChatMessageAdapter]. */
class ChatRoomAdapter : BaseProviderMultiAdapter<ViewModelWithFlag>() {
    init {
        // The lambdas unwrap the ViewModelWithFlag so the shared providers read the message
        // inside.
        addItemProvider(TextItemProvider<ViewModelWithFlag>(true) { it.item })
        addItemProvider(TextItemProvider<ViewModelWithFlag>(false) { it.item })
        addItemProvider(ChatRoomUnKnowSenderItemProvider())
        addItemProvider(ImageItemProvider<ViewModelWithFlag>(true) { it.item })
        addItemProvider(ImageItemProvider<ViewModelWithFlag>(false) { it.item })
        addItemProvider(VoiceItemProvider<ViewModelWithFlag>(true) { it.item })
        addItemProvider(VoiceItemProvider<ViewModelWithFlag>(false) { it.item })
        addItemProvider(ChatroomUnKnowReceiverItemProvider())
        addItemProvider(ChatRoomStickerIconSendItemProvider())
        addItemProvider(ChatRoomStickerIconReceiveItemProvider())
    }

    /**
     * Types come from the wrapped message, so the room's rows share the type numbers of
     * conversation rows.
     */
    override fun getItemType(data: List<ViewModelWithFlag>, position: Int) = viewType(data[position].item) { getItemProvider(it) != null }
}
