/*
 * Stands an in-memory SQLite files table in for the media store's authority and fills it with real
 * 64 by 64 PNG files written to the cache directory, so code that queries the store and then opens
 * the _data path finds images. The provider is registered once per application, and each row gets
 * a later date_modified than the one before.
 */
package com.ralrofen

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Stand-in of the device's media store: one files table, queried as the gallery code queries it. */
class TestMediaProvider : ContentProvider() {
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, _data TEXT, media_type INTEGER, width INTEGER, height INTEGER, duration INTEGER, bucket_display_name TEXT, date_modified INTEGER)")
    }

    override fun onCreate() = true
    /**
     * The uri is ignored: every query, whatever the media kind, reads the one files table with the
     * caller's projection, selection and sort.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        db.query("files", projection, selection, args, null, null, sort)
    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("files", null, values))
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** Gives the device's photo library a few image files made here. */
object TestMedia {
    /**
     * Each Robolectric test gets a new application, so comparing it with the one remembered here
     * registers the provider again for each test.
     */
    private var app: Any? = null

    /** Adds [count] PNG images to [album], newest last; returns their paths. */
    fun images(count: Int, album: String = "Camera"): List<String> {
        val context = RuntimeEnvironment.getApplication()
        if (app !== context) Robolectric.setupContentProvider(TestMediaProvider::class.java, MediaStore.AUTHORITY).also { app = context }
        return (1..count).map {
            val file = File(context.cacheDir, "photo${System.nanoTime()}.png")
            file.outputStream().use { out -> Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out) }
            context.contentResolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
                put("_data", file.absolutePath)
                put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                put("width", 64)
                put("height", 64)
                put("bucket_display_name", album)
                // Seconds plus the image's index: three images get now + 1, + 2 and + 3, so a sort
                // by date_modified descending lists the last one first.
                put("date_modified", System.currentTimeMillis() / 1000 + it)
            })
            file.absolutePath
        }
    }
}
