package com.ralrofen.message.entity

/** A reaction to a message: its sticker name. */
class ReactionInfo(var type: String = "")

/** The message a reply quotes. */
class ReplyInfo(var replyContent: String = "", var replyTypeId: String = "")

/** A burn-after-reading photo: when the receiver viewed it (0 not yet). */
class BoltInfo(var oppositeReadTime: Long = 0)

/** Who sent a topic-room message. */
class ChatSender(var profile: ChatSenderProfile = ChatSenderProfile())

class ChatSenderProfile(var userId: String = "", var avatar: String? = null, var blockedMe: String = "0", var iCanSeePhoto: Int = 1, var isHidden: Int = 0)
