package com.ralrofen.common.data.entity

import com.ralrofen.common.manager.UserManager

/**
 * Whether a profile's privacy settings hide it from the signed-in user: [hidden] 1 hides it from
 * everyone, 3 shows it only to users it liked, 4 to them or gold members, 5 to users sharing a
 * living-with condition; [hiddenGender] hides it from one gender.
 */
internal fun isHiddenFromMe(hidden: Int, hiddenGender: Int, likedMe: Int, disability: Long): Boolean {
    val me = UserManager.getInstance().user
    return when {
        hidden == 1 -> true
        hiddenGender != 0 && hiddenGender == me?.gender -> true
        hidden == 3 -> likedMe != 1
        hidden == 4 -> likedMe != 1 && me?.isGold != true
        hidden == 5 -> disability and (me?.disability ?: 0) == 0L
        else -> false
    }
}

/** Whether [userId] is the signed-in user. */
internal fun isMe(userId: String) = userId.isNotEmpty() && userId == UserManager.getInstance().user?.userId
