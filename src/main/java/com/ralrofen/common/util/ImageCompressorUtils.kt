package com.ralrofen.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.ralrofen.libs.BaseApplication
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.CoroutineContext

/** Shrinks picked images to JPEGs of at most 1280 px a side before upload. */
object ImageCompressorUtils {
    interface Callback<T> {
        fun onStart()
        fun onSuccess(result: T?)
        fun onError(throwable: Throwable?)
    }

    /** The compression of one existing image file. */
    class Compressor(private val source: File) {
        suspend fun get(context: CoroutineContext): File? = withContext(context) { compress(source) }
    }

    fun getCompressor(path: String): Compressor? = File(path).takeIf { it.isFile }?.let { Compressor(it) }

    fun compressByCompressor(path: String, callback: Callback<File>) {
        callback.onStart()
        runCatching { compress(File(path)) }.onSuccess { callback.onSuccess(it) }.onFailure { callback.onError(it) }
    }

    private fun compress(source: File): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
        val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("Not an image: $source")
        val out = File.createTempFile("compressed", ".jpg", BaseApplication.gContext.cacheDir)
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return out
    }
}
