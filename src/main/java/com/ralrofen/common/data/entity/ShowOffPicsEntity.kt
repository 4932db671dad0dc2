package com.ralrofen.common.data.entity

import java.io.Serializable

/** A photo shown off by its owner, with its up/down votes and first comments. */
class ShowOffPicsEntity : Serializable {
    var attachId: String = ""
    var url: String = ""
    var about: String = ""
    var userData: ListUserEntity = ListUserEntity()
    var liked: Int = 0
    var likeCnt: Int = 0
    var downLiked: Int = 0
    var downVoteCnt: Int = 0
    var comments: List<ProfilePhotoCommentEntity> = emptyList()
    var commentCnt: Int = 0
}

/** A comment on a profile photo; [hiddenByPid] 1 when the photo owner hid it. */
class ProfilePhotoCommentEntity : Serializable {
    var commentId: String = ""
    var commentContent: String = ""
    var userId: String = ""
    var username: String = ""
    var avatar: String = ""
    var age: Int = 0
    var gender: Int = 0
    var hiddenByPid: Int = 0
    var blocked: Int = 0
    var blockedMe: Int = 0
    /** 1 for the support account. */
    var support: Int = 0
    var hidden: Int = 0
    var hiddenGender: Int = 0
    var likedMe: Int = 0
    var disability: Long = 0

    val isBlocked get() = blocked == 1
    val isBlockedMe get() = blockedMe == 1
    val isSupport get() = support == 1
    val isSelf get() = isMe(userId)
    val isHiddenForMe get() = isHiddenFromMe(hidden, hiddenGender, likedMe, disability)
}
