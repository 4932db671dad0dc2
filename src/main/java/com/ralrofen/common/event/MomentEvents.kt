package com.ralrofen.common.event

/** The signed-in user liked ([liked]) or unliked the moment [timelineId]. */
class LikeTimeLineBlogEvent(val timelineId: String, val liked: Boolean)

/** The signed-in user asked to join the companion post [companionId]. */
class CompanionJoinEvent(val companionId: String)
