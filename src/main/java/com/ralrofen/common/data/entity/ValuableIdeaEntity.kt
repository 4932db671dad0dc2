package com.ralrofen.common.data.entity

/** An idea posted to the team, with photos and comments. [attachScrollPosition] is local. */
class ValuableIdeaEntity {
    var ideaId: String? = null
    var userId: String? = null
    var username: String? = null
    var avatar: String? = null
    var content: String? = null
    var typeDescr: String? = null
    /** Seconds. */
    var created: String? = null
    var attachments: List<ValuableIdeaAttachEntity> = emptyList()
    var comments: MutableList<ValuableIdeaCommentEntity>? = mutableListOf()
    var attachScrollPosition: Int = 0
}

class ValuableIdeaAttachEntity(var url: String = "")

class ValuableIdeaCommentEntity(
    var avatar: String? = null,
    var commentId: String? = null,
    var content: String? = null,
    var created: String? = null,
    var userId: String? = null,
    var username: String? = null,
)

/** A topic an idea is filed under. */
class ValuableIdeaTypes(var id: String = "", var descr: String = "")
