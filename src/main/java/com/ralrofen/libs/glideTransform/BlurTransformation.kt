package com.ralrofen.libs.glideTransform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

/** Blurs the image with a box blur of [pixels] px, worked on a quarter-size copy and scaled back. */
class BlurTransformation(private val pixels: Int = 25) : KeyedTransformation("BlurTransformation:$pixels") {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = maxOf(1, toTransform.width / SAMPLING)
        val h = maxOf(1, toTransform.height / SAMPLING)
        val radius = maxOf(1, pixels / SAMPLING)
        val px = IntArray(w * h)
        Bitmap.createScaledBitmap(toTransform, w, h, true).getPixels(px, 0, w, 0, 0, w, h)
        // Two box passes each way come close to a gaussian blur.
        repeat(2) {
            boxBlur(px, w, h, radius, true)
            boxBlur(px, w, h, radius, false)
        }
        val small = pool.get(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(px, 0, w, 0, 0, w, h) }
        return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true).also { pool.put(small) }
    }

    /** Averages each pixel with its neighbours within [r] along rows or columns. */
    private fun boxBlur(px: IntArray, w: Int, h: Int, r: Int, rows: Boolean) {
        val lines = if (rows) h else w
        val len = if (rows) w else h
        val line = IntArray(len)
        for (l in 0 until lines) {
            fun at(i: Int) = if (rows) l * w + i else i * w + l
            for (i in 0 until len) line[i] = px[at(i)]
            val sum = IntArray(4)
            fun add(c: Int, sign: Int) {
                for (k in 0..3) sum[k] += sign * ((c shr (k * 8)) and 0xFF)
            }
            for (i in -r..r) add(line[i.coerceIn(0, len - 1)], 1)
            for (i in 0 until len) {
                var c = 0
                for (k in 0..3) c = c or ((sum[k] / (2 * r + 1)) shl (k * 8))
                px[at(i)] = c
                add(line[(i + r + 1).coerceAtMost(len - 1)], 1)
                add(line[(i - r).coerceAtLeast(0)], -1)
            }
        }
    }

    companion object {
        private const val SAMPLING = 4
    }
}
