package com.ralrofen.message.adapter.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.message.ChatStickerHelper
import com.ralrofen.message.R
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageStatusEnum
import com.ralrofen.message.viewmodel.ViewModelWithFlag

/** A conversation row. */
abstract class MessageBaseItemProvider : BaseItemProvider<ChatMessageViewEntity>() {
    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {}

    /** The icon of a reaction, by its sticker name. */
    fun getReactionDrawable(type: String) = ChatStickerHelper.getIcon(type)?.let { context.drawable(it) }

    /** A picture's shown size: its longer side kept within 301..600 px (else 600), the ratio kept; 600x600 when unknown. */
    fun Int.pairWidthAndHeight(height: Int): Pair<Int, Int> {
        if (this <= 0 || height <= 0) return 600 to 600
        val long = maxOf(this, height).let { if (it in 301..600) it else 600 }
        return if (this >= height) long to long * height / this else long * this / height to long
    }
}

/** A topic-room row. */
abstract class ChatRoomBaseItemProvider : BaseItemProvider<ViewModelWithFlag>() {
    override fun convert(helper: BaseViewHolder, itemData: ViewModelWithFlag) {}

    /** A sent message's status: read, sending, not delivered (with the failed icon) or delivered. */
    fun sendMessageStatus(item: ChatMessageViewEntity, status: TextView, failed: ImageView) {
        val s = (item.webSocketData ?: item).messageStatus
        status.text = string(when (s) {
            MessageStatusEnum.READ.value -> R.string.label_read
            MessageStatusEnum.SENDING.value -> R.string.label_sending
            MessageStatusEnum.SEND_FAILED.value -> R.string.label_not_delivered
            else -> R.string.label_delivered
        })
        failed.visible(s == MessageStatusEnum.SEND_FAILED.value)
    }
}
