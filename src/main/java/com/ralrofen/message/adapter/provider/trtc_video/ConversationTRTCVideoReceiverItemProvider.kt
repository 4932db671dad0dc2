/*
 * Renders the text of a received video-call message row. convert reads the call status and
 * duration from the live socket payload when one is attached, otherwise from the stored message.
 * getVideoText then maps that status to a fixed label, or to a formatted duration for a terminated
 * call.
 */
package com.ralrofen.message.adapter.provider.trtc_video

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.MessageVideoStatusEnum
import com.ralrofen.common.data.entity.VideoStatus
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum

class ConversationTRTCVideoReceiverItemProvider(private val chatUserName: String) : MessageBaseItemProvider() {

    /**
     * Adding the receive offset gives received call rows a view type distinct from the sender
     * provider, which uses the bare call type.
     */
    override val itemViewType: Int =
        MessageTypeIdEnum.MESSAGE_TYPE_TRTC.value + MessageTypeIdEnum.MESSAGE_TYPE_FOR_RECEIVE.value
    override val layoutId: Int = R.layout.item_conversation_trtc_video_receive

    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)
        // A live socket payload, when present, overrides the entity's own status and duration
        // fields.
        if (item.webSocketData == null) {
            helper.setText(
                R.id.tv_conversation,
                getVideoText(item.xInfoLocalStatus(), item.duration)
            )
        } else {
            helper.setText(
                R.id.tv_conversation,
                getVideoText(item.webSocketData!!.xInfoLocalStatus(), item.webSocketData!!.duration)
            )
        }
    }

    private fun getVideoText(videoStatus: VideoStatus, duration: String = "120"): String {
        val text = context.getString(com.ralrofen.common.R.string.video_call)
        if (videoStatus.status == MessageVideoStatusEnum.SPONSOR_CANCEL.value) {
            return "incoming call"
        } else if (videoStatus.status == MessageVideoStatusEnum.REJECT.value) {
            return "declined call"
        } else if (videoStatus.status == MessageVideoStatusEnum.TERMINATE.value) {
            // The duration is split into quotient and remainder by 60 for the format arguments, so
            // "125" gives 2 and 5; a string that is not a plain integer makes toInt throw
            // NumberFormatException.
            return context.getString(
                R.string.trtc_video_incoming_call_duration,
                duration.toInt() / 60,
                duration.toInt() % 60
            )
        } else if (videoStatus.status == MessageVideoStatusEnum.TIMEOUT.value
            || videoStatus.status == MessageVideoStatusEnum.LINE_BUSY.value
        ) {
            return "missed call"
        }
        // Any status not matched above falls back to the generic video call string.
        return text
    }

}
