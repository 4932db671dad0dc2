/*
 * Queries MediaStore's files table on a background thread for images and videos that match the
 * constructor's types and limits, newest modified first. Results are posted to the main looper.
 * Both public loads share query, which builds the selection, walks the cursor and hands each row
 * to a callback as an AssetEntity. loadAlbumList groups rows by bucket name, and loadAssetEntity
 * picks out one page. Each call starts a new thread and runs the full query again.
 */
package com.ralrofen.libs.gallery

import android.content.Context
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.ralrofen.libs.gallery.entity.AlbumEntity
import com.ralrofen.libs.gallery.entity.AssetEntity
import kotlin.concurrent.thread

/**
 * Reads the device's images (type 1) and videos (type 2) from MediaStore, newest first. Videos
 * must last between [minDurationSeconds] and [maxDurationSeconds], images be at least
 * [minImageWidth] x [minImageHeight] px. Results come back on the main thread.
 */
class GallerySource(
    private val context: Context,
    private val types: List<Int>,
    private val maxDurationSeconds: Int = 30,
    private val minDurationSeconds: Int = 0,
    private val minImageWidth: String? = null,
    private val minImageHeight: String? = null
) {
    /**
     * Delivers callbacks on the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    /** The albums holding matching assets; the first, [ALL_ALBUMS], holds all of them. */
    fun loadAlbumList(callback: (List<AlbumEntity>) -> Unit) = load(callback) {
        val albums = LinkedHashMap<String, AlbumEntity>()
        var first: AssetEntity? = null
        var total = 0
        query(null) { cursor, asset ->
            if (first == null) first = asset
            total++
            val name = cursor.getString(4).orEmpty()
            // Each album keeps the path of its first, newest asset; the count grows through
            // immutable copies.
            albums[name] = albums[name]?.let { it.copy(count = it.count + 1) } ?: AlbumEntity(name, asset.path, 1)
        }
        // With no matching asset the result is an empty list, not a lone All entry.
        first?.let { listOf(AlbumEntity(ALL_ALBUMS, it.path, total)) + albums.values }.orEmpty()
    }

    /** Page [page] (from 0) of [pageSize] assets of the album [albumName]. */
    fun loadAssetEntity(page: Int, pageSize: Int, albumName: String, callback: (List<AssetEntity>) -> Unit) = load(callback) {
        val list = mutableListOf<AssetEntity>()
        // Paging counts every matching row: with pageSize 20, page 1 takes rows where index / 20
        // == 1, that is rows 20 to 39. pageSize must be positive.
        var index = 0
        // ALL_ALBUMS means no bucket filter.
        query(albumName.takeIf { it != ALL_ALBUMS }) { _, asset ->
            if (index++ / pageSize == page) list.add(asset)
        }
        list
    }

    private fun <T> load(callback: (T) -> Unit, work: () -> T) = thread {
        val result = work()
        main.post { callback(result) }
    }

    private fun query(album: String?, each: (Cursor, AssetEntity) -> Unit) {
        val conditions = mutableListOf<String>()
        val args = mutableListOf<String>()
        // An unset or unparsable minimum width or height becomes "0", which puts no bound on that
        // side.
        if (1 in types) {
            conditions.add("($MEDIA_TYPE = ${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE} AND $WIDTH >= ? AND $HEIGHT >= ?)")
            args.add(minImageWidth?.toIntOrNull()?.toString() ?: "0")
            args.add(minImageHeight?.toIntOrNull()?.toString() ?: "0")
        }
        if (2 in types) {
            conditions.add("($MEDIA_TYPE = ${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO} AND $DURATION BETWEEN ? AND ?)")
            // MediaStore durations are in ms, so 30 s becomes "30000".
            args.add((minDurationSeconds * 1000L).toString())
            args.add((maxDurationSeconds * 1000L).toString())
        }
        // With neither type there is no query, so both loads return empty lists.
        if (conditions.isEmpty()) return
        // The OR is wrapped so the album condition added next applies to both types: ((image …) OR
        // (video …)) AND bucket = ?.
        var selection = conditions.joinToString(" OR ", "(", ")")
        if (album != null) {
            selection += " AND $BUCKET = ?"
            // The args are appended in placeholder order, so the album comes last.
            args.add(album)
        }
        // The indexes read below follow this array: 0 id, 1 path, 2 media type, 3 duration, 4
        // bucket.
        val projection = arrayOf(MediaStore.MediaColumns._ID, DATA, MEDIA_TYPE, DURATION, BUCKET)
        // A query that throws gives no rows instead of failing the load.
        runCatching {
            context.contentResolver.query(
                MediaStore.Files.getContentUri("external"), projection, selection, args.toTypedArray(),
                "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
            )
        }.getOrNull()?.use { cursor ->
            while (cursor.moveToNext()) {
                // Images get duration 0.
                val video = cursor.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                val asset = AssetEntity(
                    cursor.getString(1).orEmpty(), cursor.getLong(0).toString(),
                    if (video) 2 else 1, if (video) cursor.getLong(3) else 0
                )
                each(cursor, asset)
            }
        }
    }

    companion object {
        /**
         * The virtual album holding every matching asset.
         */
        const val ALL_ALBUMS = "All"
        private const val MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE
        private const val DATA = "_data"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        private const val DURATION = "duration"
        private const val BUCKET = "bucket_display_name"
    }
}
