package com.ralrofen.message.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.libs.extend.string
import com.ralrofen.message.R
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import com.ralrofen.message.viewmodel.ViewModelWithFlag

private val RECEIVE = MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value

/** The plain text row, sent or received, of either adapter. */
class TextItemProvider<T>(private val mine: Boolean, private val row: (T) -> ChatMessageViewEntity) : BaseItemProvider<T>() {
    override val itemViewType = MessageTypeIdEnum.TEXT.value + if (mine) 0 else RECEIVE
    override val layoutId = if (mine) R.layout.item_conversation_text_send else R.layout.item_conversation_text_receive

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.setText(R.id.tv_conversation, row(item).message)
        if (mine) helper.setText(R.id.tvSendStatus, string(R.string.label_delivered))
    }
}

/** A conversation's rows: one provider per message type; received rows are offset by MESSAGE_TYPE_FOR_RECEIVE. */
class ChatMessageAdapter : BaseProviderMultiAdapter<ChatMessageViewEntity>() {
    init {
        addItemProvider(TextItemProvider<ChatMessageViewEntity>(true) { it })
        addItemProvider(TextItemProvider<ChatMessageViewEntity>(false) { it })
    }

    override fun getItemType(data: List<ChatMessageViewEntity>, position: Int) = data[position].typeId + if (data[position].mine) 0 else RECEIVE
}

/** A topic room's rows, typed as in [ChatMessageAdapter]. */
class ChatRoomAdapter : BaseProviderMultiAdapter<ViewModelWithFlag>() {
    init {
        addItemProvider(TextItemProvider<ViewModelWithFlag>(true) { it.item })
        addItemProvider(TextItemProvider<ViewModelWithFlag>(false) { it.item })
    }

    override fun getItemType(data: List<ViewModelWithFlag>, position: Int) = data[position].item.let { it.typeId + if (it.mine) 0 else RECEIVE }
}
