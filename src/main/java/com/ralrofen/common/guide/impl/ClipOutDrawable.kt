/*
 * Paints the drawable's whole bounds in the paint colour but leaves the target area unpainted. It
 * does this by drawing a path that holds both the outer rectangle and the target shape under the
 * even-odd rule. The corner, oval and colour setters redraw at once. The alpha and colour-filter
 * overrides change the paint but do not invalidate.
 */
package com.ralrofen.common.guide.impl

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** A dimmed background with a clear hole (rounded or oval) over the target. */
class ClipOutDrawable : Drawable() {
    /**
     * Public and mutable; writing to it directly, rather than through `changeTargetBounds`, does
     * not trigger a redraw.
     */
    val targetBounds = RectF()
    private var corner = 0f
    private var oval = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun getCorner() = corner
    fun setCorner(value: Float) { corner = value; invalidateSelf() }
    fun isOval() = oval
    fun setOval(value: Boolean) { oval = value; invalidateSelf() }
    fun getColor() = paint.color
    fun setColor(color: Int) { paint.color = color; invalidateSelf() }

    fun changeTargetBounds(left: Int, top: Int, right: Int, bottom: Int) {
        targetBounds.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val path = Path().apply {
            // Even-odd leaves the area covered by both shapes unfilled, which cuts the hole; an
            // empty target rectangle cuts nothing.
            fillType = Path.FillType.EVEN_ODD
            addRect(RectF(bounds), Path.Direction.CW)
            if (oval) addOval(targetBounds, Path.Direction.CW) else addRoundRect(targetBounds, corner, corner, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
