package com.ralrofen.common.data.entity

import java.io.Serializable

/** An uploaded picture (or one still on the device, by [path]). */
class PhotoEntity(
    var url: String = "",
    var path: String? = null,
    imgUrl: String = "",
) : Serializable {
    var attachId: String = ""
    var userId: String = ""
    var cropInfo: String = ""
    /** Private album photos: 1 once shared. */
    var status: Int = 0

    init {
        if (url.isEmpty()) url = imgUrl
    }

    /** What to show: the uploaded picture, else the local file. */
    val image: String get() = url.ifEmpty { path.orEmpty() }

    @JvmName("urlOf") fun getUrl() = url
    @JvmName("cropInfoOf") fun getCropInfo() = cropInfo
}
