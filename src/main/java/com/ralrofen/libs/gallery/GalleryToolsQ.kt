package com.ralrofen.libs.gallery

import android.content.Context
import android.os.Environment
import com.ralrofen.libs.gallery.entity.AssetEntity
import java.io.File

object GalleryToolsQ {

    /**
     * Stores a taken picture as [fileName] in the app's own pictures folder (no permission needed,
     * not shown in the public gallery); returns it as an image asset with [id], or null on failure.
     */
    fun saveImage(context: Context, data: ByteArray, fileName: String, id: String): AssetEntity? = runCatching {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val file = File(dir.apply { mkdirs() }, fileName)
        file.writeBytes(data)
        AssetEntity(file.absolutePath, id)
    }.getOrNull()
}
