package com.ralrofen.common.data.entity

import java.io.Serializable

/** A moment: text, photos or a video ([timelineType] "18" or "30"), with its likes and comments. */
class TimeLineEntity : Serializable {
    var timelineId: String = ""
    var timelineType: String = ""
    var timelineDes: String = ""
    var attachments: List<AttachmentEntity> = emptyList()
    var userId: String = ""
    var username: String = ""
    var avatar: String = ""
    var cropInfo: String = ""
    var city: String = ""
    var state: String = ""
    var stateAbbr: String = ""
    var country: String = ""
    var countCode: String = ""
    var liked: Int = 0
    var likedCnt: Int = 0
    var likers: MutableList<TimeLineLikerEntity>? = mutableListOf()
    var comments: List<TimeLineCommentEntity> = emptyList()
    var commentsCount: Int = 0
    var likedMe: Int = 0
    var blockedMe: Int = 0
    var hidden: Int = 0
    var hiddenGender: Int = 0
    var disability: Long = 0

    /** Whether the author is shown blurred: hidden from me or blocking me, unless it is me. */
    fun needHidden() = (isHiddenFromMe(hidden, hiddenGender, likedMe, disability) || blockedMe == 1) && !isMe(userId)
}

/** A comment under a moment; [atCommentId] is the comment it answers. */
class TimeLineCommentEntity : Serializable {
    var commentId: String = ""
    var atCommentId: String = ""
    var userId: String = ""
    var username: String = ""
    var commentContent: String = ""
}

/** A user who liked a moment; the same user counts once. */
class TimeLineLikerEntity : Serializable {
    var timelineId: String = ""
    var userId: String = ""
    var username: String = ""
    var avatar: String = ""
    var avatarThumb: String = ""

    override fun equals(other: Any?) = other is TimeLineLikerEntity && other.userId == userId
    override fun hashCode() = userId.hashCode()
}
