package com.ralrofen.common.data.entity

import com.ralrofen.common.R
import java.io.Serializable

/**
 * A drift bottle seen from the signed-in user: its thrower (owner) and the one who picked it up
 * (receiver); "1" in an anonymous flag hides that side. [relevanceId] names the conversation.
 */
class DraftBottleEntity : Serializable {
    var bottleId: String = ""
    var relevanceId: String = ""
    var ownerId: String = ""
    var ownerUsername: String = ""
    var receiverUsername: String = ""
    var otherId: String = ""
    var otherName: String = ""
    var ownerAnonymous: String = "0"
    var receiverAnonymous: String = "0"
    var descr: String? = null
    var bottlePicture: DraftBottlePhotoEntity? = null
    var bottleIcon: DraftBottlePhotoEntity? = null
    var lastMessage: String = ""
    var unSeeCnt: String = "0"
    /** Seconds. */
    var timestamp: String? = null
    /** 1 when the other side left or was deleted. */
    var otherUnavailable: Int = 0

    val isSelfOwner get() = isMe(ownerId)
    /** The avatars an anonymous thrower / picker shows. */
    val ownerAnonymousIcon get() = R.drawable.bottle_anonymous_owner
    val receiverAnonymousIcon get() = R.drawable.bottle_anonymous_receiver

    @JvmName("selfOwnerOf") fun isSelfOwner() = isSelfOwner
    fun isUnavaiableUser() = otherUnavailable == 1
    @JvmName("ownerIconOf") fun getOwnerAnonymousIcon() = ownerAnonymousIcon
    @JvmName("receiverIconOf") fun getReceiverAnonymousIcon() = receiverAnonymousIcon
}

/** A picture of a bottle or of a reply. */
class DraftBottlePhotoEntity : Serializable {
    var url: String = ""
    var width: String = "0"
    var height: String = "0"
}

/** A message of a bottle conversation; [showTime] 1 shows its time above it. */
class DraftBottleReplyEntity {
    var commentId: String = ""
    var ownerId: String = ""
    var descr: String = ""
    var picture: DraftBottlePhotoEntity? = null
    var timestamp: String? = null
    var showTime: Int = 0
}
