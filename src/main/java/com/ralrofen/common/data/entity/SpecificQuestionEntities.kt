package com.ralrofen.common.data.entity

/** A comment on a profile's own question, or a reply to one ([refId] is the comment replied to). */
open class SpecificQuestionCommentBaseEntity {
    var id: String = ""
    var refId: String = ""
    var authorId: String = ""
    var username: String = ""
    var avatar: String = ""
    var text: String = ""
    var hidden: Int = 0
    var blocked: Int = 0

    fun needHidden() = hidden == 1
    fun isBlocked() = blocked == 1
}

/** A comment with its replies. */
class SpecificQuestionCommentEntity : SpecificQuestionCommentBaseEntity() {
    var comments: List<SpecificQuestionCommentBaseEntity> = emptyList()
}
