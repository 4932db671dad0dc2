/*
 * Compresses one image file into a new JPEG in the app cache. There are two ways in: a synchronous
 * call that reports through Callback, or Compressor, which runs the same work on a given coroutine
 * context.
 */
package com.ralrofen.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.ralrofen.libs.BaseApplication
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.CoroutineContext

/** Shrinks a photo to at most 1280 px on its long side, as JPEG. */
object ImageCompressorUtils {
    interface Callback<T> {
        fun onStart()
        fun onSuccess(result: T?)
        fun onError(throwable: Throwable?)
    }

    /** The compression of one existing image file. */
    class Compressor(private val source: File) {
        /**
         * Exceptions from compress reach the caller of get.
         */
        suspend fun get(context: CoroutineContext): File? = withContext(context) { compress(source.path) }
    }

    private const val MAX_SIDE = 1280

    /**
     * Returns null when the path is not an existing regular file.
     */
    fun getCompressor(path: String): Compressor? = File(path).takeIf { it.isFile }?.let { Compressor(it) }

    fun compressByCompressor(path: String, callback: Callback<File>) {
        callback.onStart()
        // Runs on the calling thread. Any exception from compress, including a file that does not
        // decode, goes to onError.
        runCatching { compress(path) }.onSuccess { callback.onSuccess(it) }.onFailure { callback.onError(it) }
    }

    private fun compress(path: String): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Only the size is read here; no pixels are decoded. For a missing file the size stays -1,
        // so sample stays 1 and the second decode returns null.
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // The sample doubles until the long side fits. For a 4000×3000 image, 4000 is over 1280,
        // 2000 is still over, and 1000 fits, so sample is 4 and the decode is about 1000×750.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: throw IllegalArgumentException("Not an image: $path")
        // nanoTime keeps each output name distinct. Files are left in the cache; nothing here
        // deletes them.
        val out = File(BaseApplication.gContext.cacheDir, "compressed_${System.nanoTime()}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return out
    }
}
