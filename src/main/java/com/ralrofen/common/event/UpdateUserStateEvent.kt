package com.ralrofen.common.event

/**
 * Tells open screens that what the signed-in user did to [userId] changed (liked, blocked, wink
 * sent...). -1 means "not part of this event". The block flag is also taken under the other names
 * callers post it with (blocked, block, blockedUser, isBlockHidden, relation), and the user under
 * senderUserId.
 */
class UpdateUserStateEvent(
    userId: String = "",
    isLiked: Int = -1,
    isBlocked: Int = -1,
    val canWink: Int = -1,
    val isHidden: Int = -1,
    val isHideFormSearch: Int = -1,
    val isMatched: Int = -1,
    senderUserId: String? = null,
    blocked: Int = -1,
    block: Int = -1,
    blockedUser: Int = -1,
    isBlockHidden: Int = -1,
    relation: Int = -1,
) {
    val userId: String = senderUserId ?: userId
    val isLiked: Int = isLiked
    val isBlocked: Int = listOf(isBlocked, blocked, block, blockedUser, isBlockHidden, relation).firstOrNull { it != -1 } ?: -1

    @JvmName("likedOf") fun isLiked() = isLiked
    @JvmName("blockedOf") fun isBlocked() = isBlocked
}
