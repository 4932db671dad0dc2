package com.ralrofen.common.event

/** One photo of [photoType] finished uploading. */
class PhotoUploadSuccessEvent(val photoType: Int)
