/*
 * Holds stories about living with and treating an STD, together with their authors, voters and
 * comments. It also holds the check that decides whether an author or commenter is shown hidden.
 * Both story kinds share StoryProfileEntity, Voter and TreatmentStoryComment. Every class here is
 * Serializable, and so is every nested type they hold.
 */
package com.ralrofen.common.data.entity

import java.io.Serializable

/** An inspirational story about living with an STD; [attachScrollPosition] is local. */
class StdInspirationalStoryEntity : Serializable {
    var storyId: String = ""
    var subject: String = ""
    var text: String = ""
    var advice: String = ""
    var username: String = ""
    /** "1": posted anonymously. */
    var anonymous: String = "0"
    var profile: StoryProfileEntity = StoryProfileEntity()
    var attachments: List<StoryAttachEntity> = emptyList()
    var attachScrollPosition: Int = 0
    var isVoted: Int = 0
    var voters: MutableList<Voter> = mutableListOf()
    var comments: MutableList<TreatmentStoryComment> = mutableListOf()
    /**
     * Kept apart from comments, so the two can differ.
     */
    var commentCnt: Int = 0
}

/** A treatment story: what was taken, how it went. */
class StdTreatmentStoryEntity : Serializable {
    var storyId: String = ""
    var title: String = ""
    var details: String = ""
    var dosages: String = ""
    var efficacy: String = ""
    var sideEffects: String = ""
    var otherTreatments: String = ""
    var advice: String = ""
    var username: String = ""
    var anonymous: String = "0"
    var profile: StoryProfileEntity = StoryProfileEntity()
    var isVoted: Int = 0
    var voters: MutableList<Voter> = mutableListOf()
    var comments: MutableList<TreatmentStoryComment> = mutableListOf()
    var commentCnt: Int = 0

    /** The same flag as [isVoted]. */
    var voted: Int
        get() = isVoted
        /**
         * A property named isVoted already gets the JVM setter setVoted, so this setter is renamed
         * to avoid the clash.
         */
        @JvmName("votedSet") set(value) { isVoted = value }

    /**
     * Renamed because the JVM getter of the isVoted property is also isVoted().
     */
    @JvmName("votedOf") fun isVoted() = isVoted
}

/** The author of a story. */
class StoryProfileEntity : Serializable {
    var userId: String = ""
    var avatar: String = ""
    var age: Int = 0
    var gender: Int = 0
    var location: LocationEntity = LocationEntity()
    var likedMe: Int = 0
    var blockedMe: Int = 0
    var hidden: Int = 0
    var hiddenGender: Int = 0
    var disability: Long = 0

    val isSelf get() = isMe(userId)

    /**
     * Hidden when the profile is hidden from me or is blocking me, but never for my own entry:
     * blockedMe 1 with isSelf true gives false.
     */
    fun needHidden() = (isHiddenFromMe(hidden, hiddenGender, likedMe, disability) || blockedMe == 1) && !isSelf
}

class StoryAttachEntity(var url: String = "") : Serializable

class Voter : Serializable {
    var userId: String = ""
    var username: String = ""
    var avatar: String = ""
    var avatarThumb: String = ""
}

/** A comment on an inspirational or treatment story. */
class TreatmentStoryComment : Serializable {
    var commentId: String = ""
    var userId: String = ""
    var username: String = ""
    var avatar: String = ""
    var avatarThumb: String = ""
    var content: String = ""
    var likedMe: Int = 0
    var blockedMe: Int = 0
    var hidden: Int = 0
    var hiddenGender: Int = 0
    var disability: Long = 0

    /**
     * Applies the same rule as StoryProfileEntity.needHidden to the commenter.
     */
    fun needHidden() = (isHiddenFromMe(hidden, hiddenGender, likedMe, disability) || blockedMe == 1) && !isMe(userId)
}

/** A page of story comments. */
class StdTreatmentStoryCommentListEntity {
    var list: List<TreatmentStoryComment> = emptyList()
}
