/*
 * Draws a picture message by loading the message's url into the image. The row is pushed to the
 * end for one's own messages and to the start for received ones. The row lambda lets one class
 * serve both adapters.
 */
package com.ralrofen.message.adapter.provider.image

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.extend.load
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum

/** A picture (e.g. a GIF) row, sent or received, of either adapter. */
class ImageItemProvider<T>(private val mine: Boolean, private val row: (T) -> ChatMessageViewEntity) : BaseItemProvider<T>() {
    override val itemViewType = MessageTypeIdEnum.IMAGE.value + if (mine) 0 else MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value
    override val layoutId = R.layout.item_conversation_gif

    override fun convert(helper: BaseViewHolder, item: T) {
        (helper.itemView as LinearLayout).gravity = if (mine) Gravity.END else Gravity.START
        helper.getView<ImageView>(R.id.image_conversation).load(row(item).url)
    }
}
