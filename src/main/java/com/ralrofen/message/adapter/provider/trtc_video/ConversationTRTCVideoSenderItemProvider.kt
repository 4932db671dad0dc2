/*
 * Renders the text of a sent video-call message row, with the same data path as the receiving
 * provider but different labels. convert prefers the live socket payload's status and duration
 * over the stored message fields. getVideoText turns the status into a label, or into a formatted
 * duration for a terminated call.
 */
package com.ralrofen.message.adapter.provider.trtc_video

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.MessageVideoStatusEnum
import com.ralrofen.common.data.entity.VideoStatus
import com.ralrofen.message.R
import com.ralrofen.message.adapter.provider.MessageBaseItemProvider
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.msgenum.MessageTypeIdEnum

class ConversationTRTCVideoSenderItemProvider(private val chatUserName: String) : MessageBaseItemProvider() {

    /**
     * The bare call type is used without the receive offset, and that is what separates sent rows
     * from received ones in the adapter.
     */
    override val itemViewType: Int = MessageTypeIdEnum.MESSAGE_TYPE_TRTC.value
    override val layoutId: Int = R.layout.item_conversation_trtc_video_send

    override fun convert(helper: BaseViewHolder, item: ChatMessageViewEntity) {
        super.convert(helper, item)
        // A null socket payload means the row is drawn from stored history fields alone.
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
            return "canceled call"
        } else if (videoStatus.status == MessageVideoStatusEnum.REJECT.value) {
            return "outgoing call"
        } else if (videoStatus.status == MessageVideoStatusEnum.TERMINATE.value) {
            // The duration string is divided by 60 for the two format arguments, so "61" yields 1
            // and 1; toInt throws NumberFormatException on non-numeric input.
            return context.getString(
                R.string.trtc_video_out_going_call_duration,
                duration.toInt() / 60,
                duration.toInt() % 60
            )
        } else if (videoStatus.status == MessageVideoStatusEnum.TIMEOUT.value
            || videoStatus.status == MessageVideoStatusEnum.LINE_BUSY.value
        ) {
            return "canceled call"
        }
        return text
    }

}
