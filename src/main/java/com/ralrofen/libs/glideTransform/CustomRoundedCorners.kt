/*
 * Rounds bitmap corners with four separate radii through Glide, keyed on all four so each radius
 * combination is cached apart.
 */
package com.ralrofen.libs.glideTransform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

/** Rounds each corner by its own radius in px. */
class CustomRoundedCorners(
    private val topLeftRadius: Int,
    private val topRightRadius: Int,
    private val bottomLeftRadius: Int,
    private val bottomRightRadius: Int
) : KeyedTransformation("CustomRoundedCorners:$topLeftRadius,$topRightRadius,$bottomLeftRadius,$bottomRightRadius") {

    /**
     * Glide takes the radii as top-left, top-right, bottom-right, bottom-left, so the two bottom
     * values are swapped from the constructor's order.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(
            pool, toTransform, topLeftRadius.toFloat(), topRightRadius.toFloat(),
            bottomRightRadius.toFloat(), bottomLeftRadius.toFloat()
        )
}
