/*
 * Publishes a file into the shared Pictures folder, through MediaStore on Android 10 and later and
 * by a direct file copy with a media scan before that; any failure comes back as null through
 * runCatching.
 */
package com.ralrofen.libs.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Copies this image into the public Pictures/[albumName] folder as [fileName]; returns its Uri,
 * or null when it could not be written.
 */
fun File.copyToAlbum(context: Context, fileName: String, albumName: String): Uri? = runCatching {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$albumName")
        }
        val resolver = context.contentResolver
        // A null row from the resolver throws here, which runCatching turns into a null result.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        try {
            resolver.openOutputStream(uri)!!.use { out -> inputStream().use { it.copyTo(out) } }
        } catch (e: Throwable) {
            // Removes the half-written entry so no empty picture stays in the gallery, then
            // rethrows so the caller still gets null.
            resolver.delete(uri, null, null)
            throw e
        }
        uri
    } else {
        @Suppress("DEPRECATION")
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName)
        // An existing file of the same name is overwritten.
        val target = copyTo(File(dir.apply { mkdirs() }, fileName), true)
        Uri.fromFile(target).also {
            @Suppress("DEPRECATION")
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, it))
        }
    }
}.getOrNull()
