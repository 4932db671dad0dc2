package com.ralrofen.message.entity

import com.ralrofen.common.data.entity.CompanionInviteEntity
import com.ralrofen.common.data.entity.TeamChannelJumpEntity
import com.ralrofen.common.data.entity.VideoStatus
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.utils.json.JsonUtil

/** What a message holds, stored or live. */
open class MessageFields {
    var typeId = 0
    var msgId: String? = null
    var fromUid: String? = null
    var toUid: String? = null
    var roomId: String? = null
    var content: String = ""
    var message: String = ""
    var createTime = 0L
    var messageStatus = 0
    var containKeyWords = 0
    /** Seconds of a video call. */
    var duration = ""
    /** The JSON of the type's extra details. */
    var xInfo: Any? = null
    /** A picture's address and size; detectedStatus 1: flagged. */
    var url = ""
    var width = 0
    var height = 0
    var detectedStatus = 0
    var reactionInfo: List<ReactionInfo> = emptyList()
    var replyInfo = ReplyInfo()

    private fun <T> x(c: Class<T>): T = JsonUtil.fromJson(xInfo ?: "{}", c)
    fun xInfoLocalStatus() = x(VideoStatus::class.java)
    fun xInfoTeamChannelJumpInfo() = x(TeamChannelJumpEntity::class.java)
    fun xInfoCompanionInvite() = x(CompanionInviteEntity::class.java)
    fun xInfoLocalBoltInfo() = x(BoltInfo::class.java)
}

/** One row of a chat: a stored message ([webSocketData] null) or one that came over the socket. */
class ChatMessageViewEntity : MessageFields() {
    var webSocketData: CommonMessageResponseEntity? = null
    var sender = ChatSender()
    var hasSelected = false
    val containKeywords get() = containKeyWords
    val mine get() = fromUid == UserManager.getInstance().user?.userId
}
