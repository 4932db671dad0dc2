package com.ralrofen.common.util

import com.ralrofen.common.data.config.TypeConfig

/** What the app asks the backend for about users: the moment and notification types it shows. */
object UserHelper {
    /** Moment types shown in the feeds: text, photo, video. */
    var timelineTypes = "1,2,18"
    /** Moment types of the luxury feed. */
    var timelineLuxuryTypes = "5,9"
    /** Moment types shown on a profile. */
    var profileTimelineTypes = "1,2,18"
    /** Notification types listed in the notification center. */
    var notificationTypes = "1,2,3,4,5"

    /** "Address · 30 · Woman": the parts that are known. */
    fun getAddress2Age2Gender(address: String, age: Int, gender: Int): String =
        listOf(address, if (age > 0) "$age" else "", TypeConfig.getInstance().typeGender.getValueByKey(gender)).filter { it.isNotEmpty() }.joinToString(" · ")
}
