package com.ralrofen.common.event

/** A private photo of mine was made public. */
class ChangePrivatePhotoToPublicEvent
