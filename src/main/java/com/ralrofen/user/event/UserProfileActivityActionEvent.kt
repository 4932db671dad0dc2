package com.ralrofen.user.event

/** A button of the profile card pressed for [userId]; [action] is one of UserProfileActivity's BUTTON_ / ICE_BREAK_ names. */
class UserProfileActivityActionEvent(val userId: String, val action: String, val text: String = "")
