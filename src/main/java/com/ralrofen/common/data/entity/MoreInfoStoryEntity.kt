package com.ralrofen.common.data.entity

import java.io.Serializable

/** A user's "more info" story (business career, body shape...) as listed for everyone. */
class MoreInfoStoryEntity : Serializable {
    var userId: String = ""
    var username: String = ""
    var avatar: String = ""
    var age: Int = 0
    var gender: Int = 0
    var location: LocationEntity = LocationEntity()
    var member: Int = 0
    var verified: Int = 0
    var verifiedIncome: Int = 0
    var verifiedIncomeType: Int = 0
    var categoryId: Long = 0
    var content: String = ""
    var attachments: List<AttachmentEntity> = emptyList()
    var isVoted: Int = 0
    var voteCnt: Int = 0
    var comments: MutableList<MoreInfoComment> = mutableListOf()
    var totalCommentNum: Int = 0
    var blocked: Int = 0
    var blockedMe: Int = 0
    var likedMe: Int = 0
    var hidden: Int = 0
    var hiddenGender: Int = 0
    var disability: Long = 0

    /** The same flag as [isVoted]. */
    var voted: Int
        get() = isVoted
        @JvmName("votedSet") set(value) { isVoted = value }

    /** Whether the author is shown blurred: hidden from me or blocking me, unless it is me. */
    fun needHidden() = (isHiddenFromMe(hidden, hiddenGender, likedMe, disability) || blockedMe == 1) && !isMe(userId)
}

class MoreInfoComment(var content: String = "") : Serializable {
    var userId: String = ""
    var username: String = ""
    var avatar: String = ""
}

/** A user's own story of one category, kept in the profile. */
class MoreInfoDataEntity : Serializable {
    var content: String = ""
    var smallerContent: String = ""
    var subCategoryId: Long = 0
    var attachments: MutableList<AttachmentEntity> = mutableListOf()
}

/** A picture attached to a story; a video moment carries [video] and its [cover]. */
class AttachmentEntity : Serializable {
    var id: String = ""
    var url: String = ""
    var video: AttachmentEntity? = null
    var cover: AttachmentEntity? = null
}

/** The story's attachments as saved. */
class StoryResultEntity {
    var attachments: List<AttachmentEntity> = emptyList()
}
