/*
 * Binds a received sticker-icon message into its chat row, after the base binding has run. The
 * sticker key comes from the live socket payload when one is attached, or else from the stored
 * message, and ChatStickerHelper turns it into a nullable drawable resource. The same branch also
 * loads the sender's avatar, but only socket-delivered messages also require iCanSeePhoto to be
 * non-zero. A null resource shows the unsupported tip instead of the image.
 */
package com.ralrofen.message.adapter.provider.chatroom.sticker

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.extend.load
import com.ralrofen.common.util.UserHelper
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.message.ChatStickerHelper
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.ChatRoomBaseItemProvider
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import com.ralrofen.message.viewmodel.ViewModelWithFlag

class ChatRoomStickerIconReceiveItemProvider : ChatRoomBaseItemProvider() {

    /**
     * Receive rows add the receive offset to the sticker type, so this provider and the send
     * provider get separate view types for the same message kind.
     */
    override val itemViewType: Int = MessageTypeIdEnum.MESSAGE_TYPE_STICKER_ICON.value + MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value

    override val layoutId: Int = R.layout.item_chat_room_sticker_icon_receive

    override fun convert(helper: BaseViewHolder, itemData: ViewModelWithFlag) {

        super.convert(helper, itemData)

        val item = itemData.item
        val icon = helper.getView<ImageView>(R.id.image_icon)
        val tips = helper.getView<TextView>(R.id.unsupported_tips)

        // Each branch loads the avatar as a side effect and then yields the icon resource id,
        // which may be null.
        val resId =
            if (item.webSocketData == null){
                val resIcon = ChatStickerHelper.getIcon(item.message)
                helper.getView<ImageView>(R.id.imgAvatar).load(
                    if (!UserHelper.userIsHideForMe(item.sender.profile) && item.sender.profile.blockedMe != "1")
                        item.sender.profile.avatar else null,
                    "option_circle",
                    placeHolderType = com.ralrofen.common.R.drawable.default_avatar
                )
                resIcon
            }else{
                val resIcon = ChatStickerHelper.getIcon(item.webSocketData!!.message)
                helper.getView<ImageView>(R.id.imgAvatar).load(
                    if (!UserHelper.userIsHideForMe(item.sender.profile) && item.sender.profile.blockedMe != "1" && item.sender.profile.iCanSeePhoto != 0)
                        item.sender.profile.avatar else null,
                    "option_circle",
                    placeHolderType = com.ralrofen.common.R.drawable.default_avatar
                )
                resIcon
            }

        // Each branch sets both views, so a recycled row never keeps the other state's visibility.
        if (resId == null){
            tips.visible()
            icon.gone()
        }else{
            tips.gone()
            icon.visible()
            icon.setImageResource(resId)
        }

    }

}
