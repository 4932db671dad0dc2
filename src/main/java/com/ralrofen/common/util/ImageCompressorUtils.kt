package com.ralrofen.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.ralrofen.libs.BaseApplication
import java.io.File
import kotlin.concurrent.thread

/** Shrinks photos before upload. */
object ImageCompressorUtils {
    private const val MAX_SIDE = 1280

    interface Callback<T> {
        fun onStart()
        fun onSuccess(result: T?)
        fun onError(throwable: Throwable?)
    }

    /** Writes the image at [path] as a JPEG of at most MAX_SIDE px into the cache, off the main thread; answers on it. */
    fun compressByCompressor(path: String, callback: Callback<File>) {
        callback.onStart()
        val main = Handler(Looper.getMainLooper())
        thread {
            runCatching {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, bounds)
                var sample = 1
                while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
                val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
                    ?: error("Not an image: $path")
                File(BaseApplication.gContext.cacheDir, "compressed_${System.nanoTime()}.jpg").also { file ->
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                }
            }.onSuccess { main.post { callback.onSuccess(it) } }.onFailure { main.post { callback.onError(it) } }
        }
    }
}
