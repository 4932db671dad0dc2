package com.ralrofen.message.adapter.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.viewmodel.ViewModelWithFlag

/** A conversation row. */
abstract class MessageBaseItemProvider : BaseItemProvider<ChatMessageViewEntity>() {
    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {}
}

/** A topic-room row. */
abstract class ChatRoomBaseItemProvider : BaseItemProvider<ViewModelWithFlag>() {
    override fun convert(helper: BaseViewHolder, itemData: ViewModelWithFlag) {}
}
