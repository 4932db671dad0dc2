/*
 * Carries one user as listed. Its 0/1 flags are read through small predicates that test for
 * exactly 1, so any other value counts as false.
 */
package com.ralrofen.common.data.entity

import java.io.Serializable

/** A user row of the browse, spark and liked lists (negative ids mark banner rows). */
class ListUserEntity(
    var userId: String = "",
) : Serializable {
    var username: String = ""
    var avatar: String = ""
    var cropInfo: String = ""
    var gender: Int = 0
    var age: Int = 0
    var location: LocationEntity = LocationEntity()
    var curLocation: CurLocationEntity = CurLocationEntity()
    var hiddenCurrentLocation: Int = 0
    /**
     * Read-only and null by default, so read it null-safely.
     */
    val photos: List<PhotoEntity>? = null
    var photoCnt: Int = 0
    var disability: Long = 0
    var member: Int = 0
    var verified: Int = 0
    var verifiedIncome: Int = 0
    /** 2: multimillionaire. */
    var verifiedIncomeType: Int = 0
    /** 1: online now, 2: online lately. */
    var online: Int = 0
    var hiddenOnline: Int = 0
    var liked: Int = 0
    var likedMe: Int = 0
    var blockedMe: Int = 0
    /**
     * Defaults to 1, unlike the other flags.
     */
    var canWink: Int = 1
    /** The chat room with this user. */
    var roomId: String = ""
    var hidden: Int = 0
    var hiddenGender: Int = 0
    /** 1: lit up the pride logo. */
    var lgbtLogo: Int = 0

    val isGold get() = member == 1
    val isVerified get() = verified == 1
    val isOnline get() = online == 1
    /**
     * Online now (1) and online lately (2) exclude each other, because online holds one value.
     */
    val isOnLineRecently get() = online == 2
    val isBlockedMe get() = blockedMe == 1
    val isHideProfile get() = isHiddenFromMe(hidden, hiddenGender, likedMe, disability)

    /**
     * Renamed for the JVM because the liked property's setter already has the name setLiked.
     */
    @JvmName("likedSet") fun setLiked(value: Int) { liked = value }
    fun isLikedMe() = likedMe == 1
    fun hideOnline() = hiddenOnline == 1
    fun lightLgbtLogo() = lgbtLogo == 1
    fun incomeVerified() = verifiedIncome == 1
    /**
     * True only for a verified income whose type is 2; a type of 2 on its own gives false.
     */
    fun multiMillionaireVerified() = incomeVerified() && verifiedIncomeType == 2
}
