/*
 * Binds a sent sticker-icon message: after the base binding, it updates the delivery status label
 * and failure icon through sendMessageStatus. It then resolves the socket payload's message if
 * present, or else the stored message, to a drawable resource through ChatStickerHelper. A null
 * resource shows the unsupported tip in place of the image.
 */
package com.ralrofen.message.adapter.provider.chatroom.sticker

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.message.ChatStickerHelper
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.ChatRoomBaseItemProvider
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import com.ralrofen.message.viewmodel.ViewModelWithFlag

class ChatRoomStickerIconSendItemProvider : ChatRoomBaseItemProvider() {

    /**
     * The bare sticker type, with no receive offset, is the key for the sender-side row.
     */
    override val itemViewType: Int = MessageTypeIdEnum.MESSAGE_TYPE_STICKER_ICON.value

    override val layoutId: Int = R.layout.item_conversation_chat_room_sticker_icon_send

    override fun convert(helper: BaseViewHolder, itemData: ViewModelWithFlag) {

        super.convert(helper, itemData)

        val item = itemData.item
        val tips = helper.getView<TextView>(R.id.unsupported_tips)

        val textStatus = helper.getView<TextView>(R.id.tvSendStatus)
        val failed = helper.getView<ImageView>(R.id.img_send_failed)
        sendMessageStatus(item, textStatus, failed)

        val resId =
            if (item.webSocketData == null){
                ChatStickerHelper.getIcon(item.message)
            }else{
                ChatStickerHelper.getIcon(item.webSocketData!!.message)
            }
        val icon = helper.getView<ImageView>(R.id.image_icon)
        // Both views are set in each branch so a recycled row never shows the tip and the icon
        // together.
        if (resId == null){
            tips.visible()
            icon.gone()
        }else{
            tips.gone()
            icon.visible()
            icon.setImageDrawable(context.drawable(resId))
        }
    }
}
