package com.ralrofen.common.data.entity

import java.io.Serializable

/** An invitation to a companion post: the post and its owner. */
class CompanionInviteEntity(var companionId: String = "", var companionOwnerId: String = "") : Serializable
