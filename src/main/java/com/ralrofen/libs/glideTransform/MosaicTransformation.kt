/*
 * Pixelates a bitmap by shrinking and re-enlarging it, keeping the source size.
 */
package com.ralrofen.libs.glideTransform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

/** Pixelates the image into squares of [blockSize] px. */
class MosaicTransformation(private val blockSize: Int) : KeyedTransformation("MosaicTransformation:$blockSize") {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        // Unfiltered scaling keeps blocks hard: 1000 px at blockSize 10 becomes 100 px, each
        // growing back into a 10 px square.
        val small = Bitmap.createScaledBitmap(toTransform, maxOf(1, w / blockSize), maxOf(1, h / blockSize), false)
        return Bitmap.createScaledBitmap(small, w, h, false)
    }
}
