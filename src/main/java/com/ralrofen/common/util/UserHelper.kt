package com.ralrofen.common.util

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
}
