package com.ralrofen.common.util

import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity
import com.ralrofen.common.manager.UserManager

/** What the app asks the backend for about users: the moment and notification types it shows. */
object UserHelper {
    /** Moment types shown in the feeds: text, photo, video. */
    var timelineTypes = "1,2,18"
    /** Moment types of the luxury feed: what postLuxury posts (30). */
    var timelineLuxuryTypes = "30"
    /** Moment types shown on a profile. */
    var profileTimelineTypes = "1,2,18"
    /** Notification types listed in the notification center. */
    var notificationTypes = "1,2,3,4,5"

    /** The user's place: the current address when shown, else the profile location. */
    fun getExtendLocation(user: ListUserEntity): String =
        user.curLocation.curAddress.takeIf { it.isNotEmpty() && user.hiddenCurrentLocation != 1 } ?: user.location.toDotAddress()

    /** The names of the conditions the user lives with. */
    fun getLivingWithValue(disability: Long): String = TypeConfig.instance.typeDisability.getValueString(disability, ", ")

    /** Liking someone needs my profile visible: it is hidden from everyone. */
    fun likeActionNeedUnHide(user: ListUserEntity) = UserManager.instance.user?.hideAll() == true

    /** "Address · 30 · Woman": the parts that are known. */
    fun getAddress2Age2Gender(address: String, age: Int, gender: Int): String =
        listOf(address, if (age > 0) "$age" else "", TypeConfig.getInstance().typeGender.getValueByKey(gender)).filter { it.isNotEmpty() }.joinToString(" · ")

    /** Whether the commenter's privacy settings hide them from me. */
    fun userIsHideForMe(comment: ProfilePhotoCommentEntity) = comment.isHiddenForMe

    fun userIsHideForMe(user: com.ralrofen.common.data.entity.ManagePhotoUserEntity) = user.isHidden == 1

    fun userIsHideForMe(user: com.ralrofen.message.entity.ChatSenderProfile) = user.isHidden == 1
}
