package com.ralrofen.common.event

import com.ralrofen.common.data.entity.ManagePhotoUserEntity
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.widget.gallery.GalleryModel

/** The picker's choice, for the caller that opened it with [photoType]; [about] is a caption. */
class SelectedMutablePhotoEvent(
    val photos: List<GalleryModel>,
    val photoType: Int = 0,
    val about: String? = null,
    val isUpdatePhoto: Boolean = false,
)

/** My album's order was saved. */
class ChangeAlbumOrderEvent

/** The caption written on the caption screen. */
class AddCaptionEvent(val caption: String)

/** One photo of [photoType] finished uploading. */
class PhotoUploadSuccessEvent(val photoType: Int)

class UploadPhotoStatusEvent(val isFailed: Boolean)

class DeletePhotoEvent(val photoType: Int)

class EditPhotoEvent(val photoEntity: PhotoEntity)

class ChangeLuxuryPhotoToPublicEvent

/** Someone was granted my private album. */
class AcceptPhotoAccessEvent(val item: ManagePhotoUserEntity)

class SharePrivatePhotoEvent(val userId: String, val hadSharePrivatePhoto: Int)

object SharePrivatePhoto {
    const val UN_SHARE_ACTION = 2
}
