package com.ralrofen.common.data.entity

import java.io.Serializable

/**
 * A full profile: the signed-in user (with its session token) or another user's profile page.
 * Flags are 0/1 unless noted; multi-choice answers are sums of option keys.
 */
class UserEntity(
    var userId: String = "",
    var username: String = "",
    var avatar: String = "",
    var accessToken: String = "",
    var gender: Int = 0,
    var age: Int = 0,
    var headline: String = "",
    var about: String = "",
    var location: LocationEntity = LocationEntity(),
    var curLocation: CurLocationEntity = CurLocationEntity(),
    var hiddenCurrentLocation: Int = 0,
    var photos: List<PhotoEntity> = emptyList(),
    var privateAlbum: List<PhotoEntity> = emptyList(),
    var luxuryAlbum: MutableList<PhotoEntity> = mutableListOf(),
    /** 1: this user lets me see the private album, 2: I asked for access. */
    var privateAlbumStatus: Int = 0,
    var privateAlbumCnt: Int = 0,
    /** 1: this user may see my private album. */
    var accessMyPrivate: Int = 0,
    var hasRequestedPhoto: Int = 0,
    /** 1: gold member. */
    var member: Int = 0,
    /** Gold expiry, in seconds. */
    var expiredDate: Long = 0,
    var remainingDay: Int = 0,
    var autoRenew: Int = 0,
    var lastPayWay: Int = 0,
    /** Months of the last plan bought; negative for a weekly plan. */
    var lastPayMonth: Int = 0,
    var googlePlayNotifyStatus: Int = 0,
    /** 1: verified, 2: pending. */
    var verified: Int = 0,
    var verifiedIncome: Int = 0,
    var verifiedIncomeType: Int = 0,
    var canSendVerifyPhoto: Int = 1,
    var online: Int = 0,
    var liked: Int = 0,
    var likedMe: Int = 0,
    var blocked: Int = 0,
    /** Privacy: 1 hides the profile from everyone, 3 shows it only to users I liked, 4 to them or gold members, 5 to users sharing a living-with condition. */
    var hidden: Int = 0,
    /** A gender the profile is hidden from (0: none). */
    var hiddenGender: Int = 0,
    var matchAge: MatchAgeEntity = MatchAgeEntity(),
    var matchGender: Int = 0,
    var matchDistance: Long = 0,
    var matchRelationship: Int = 0,
    var matchAbout: String = "",
    var matchDisability: Long = 0,
    var disability: Long = 0,
    var height: Int = 0,
    var body: Int = 0,
    var eyes: Int = 0,
    var hair: Int = 0,
    var marital: Int = 0,
    var sign: Int = 0,
    var smoke: Int = 0,
    var drink: Int = 0,
    var haveChildren: Int = 0,
    var wantChildren: Int = 0,
    var pet: Int = 0,
    var personality: Int = 0,
    var hobby: Int = 0,
    var favoriteMusic: Int = 0,
    var ethnicity: Int = 0,
    var language: Int = 0,
    var religion: Int = 0,
    var education: Int = 0,
    var occupation: Int = 0,
    var income: Long = 0,
    var politicalBelief: Int = 0,
    /** Comma-separated keys. */
    var favoriteThings: String = "",
    var learnedFromExperience: String = "",
    var personalityDesc: String = "",
    var friendlyJoke: String = "",
    var perfectDate: List<PerfectDateEntity> = emptyList(),
    var userFavorites: MoreInfoDataEntity = MoreInfoDataEntity(),
    var businessStory: MoreInfoDataEntity = MoreInfoDataEntity(),
    var bodyShapeStory: MoreInfoDataEntity = MoreInfoDataEntity(),
    var storyOfCharity: MoreInfoDataEntity? = null,
) : Serializable {

    val isGold: Boolean get() = member == 1
    val isVerified: Boolean get() = verified == 1

    @JvmName("goldOf") fun isGold() = isGold
    @JvmName("avatarOf") fun getAvatar() = avatar
    @JvmName("photosOf") fun getPhotos() = photos
    @JvmName("matchDistanceOf") fun getMatchDistance() = matchDistance
    @JvmName("requestedPhotoOf") fun hasRequestedPhoto() = hasRequestedPhoto == 1

    fun isBlocked() = blocked == 1
    fun canAccessMyPrivate() = accessMyPrivate == 1
    fun hasPrivatePhoto() = privateAlbumCnt > 0 || privateAlbum.isNotEmpty()
    fun hideAll() = hidden == 1
    fun hideCurrentLocation() = hiddenCurrentLocation == 1
    fun incomeVerifiedOrPending() = verifiedIncome == 1 || verifiedIncome == 2
    fun lastPaymentIsWeek() = lastPayMonth < 0

    /** Whether my privacy settings hide my profile from [other]. */
    fun isHideProfileForUser(other: ListUserEntity): Boolean = when {
        hidden == 1 -> true
        hiddenGender != 0 && hiddenGender == other.gender -> true
        hidden == 3 -> other.liked != 1
        hidden == 4 -> other.liked != 1 && !other.isGold
        hidden == 5 -> disability and other.disability == 0L
        else -> false
    }
}

/** The wished age range. */
data class MatchAgeEntity(var min: Int = 18, var max: Int = 99) : Serializable

/** Where the user is now (from the device), as opposed to the profile location. */
data class CurLocationEntity(var curAddress: String = "") : Serializable
