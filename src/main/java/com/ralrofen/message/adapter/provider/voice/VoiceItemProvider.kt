/*
 * Draws a voice message as its duration followed by a double-quote seconds mark, in a send or
 * receive layout chosen by mine.
 */
package com.ralrofen.message.adapter.provider.voice

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.message.R
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum

/** A voice message row, sent or received: its length in seconds. */
class VoiceItemProvider<T>(mine: Boolean, private val row: (T) -> ChatMessageViewEntity) : BaseItemProvider<T>() {
    override val itemViewType = MessageTypeIdEnum.VOICE.value + if (mine) 0 else MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value
    override val layoutId = if (mine) R.layout.item_conversation_voice_send else R.layout.item_conversation_voice_receive

    override fun convert(helper: BaseViewHolder, item: T) {
        // Example: a duration of 7 shows as 7".
        helper.setText(R.id.tvVoice, "${row(item).duration}\"")
    }
}
