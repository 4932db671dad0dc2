package com.ralrofen.common.widget.gallery

import android.content.Context
import com.ralrofen.libs.gallery.GallerySource
import com.ralrofen.libs.gallery.entity.AlbumEntity

/** A picked photo: [truePath] the file in the gallery, [path] its edited copy when [hasCrop]. */
class GalleryModel(@get:JvmName("truePathOf") var truePath: String? = null, var path: String? = null) {
    var hasCrop = false
    /** The original's content URL, when the photo was edited. */
    var originUrl: String? = null

    fun getTruePath() = truePath
}

/** The device's images by album, for the photo picker. */
object GalleryDataHelper {
    private const val PAGE_SIZE = 50

    fun getAlbum(context: Context, callback: (List<AlbumEntity>) -> Unit) =
        GallerySource(context, listOf(1)).loadAlbumList(callback)

    fun getImages(context: Context, albumName: String, page: Int, callback: (List<GalleryModel>) -> Unit) =
        GallerySource(context, listOf(1)).loadAssetEntity(page, PAGE_SIZE, albumName) { list ->
            callback(list.map { GalleryModel(it.path, it.path) })
        }
}
