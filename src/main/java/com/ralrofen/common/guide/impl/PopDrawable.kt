/*
 * Draws a speech bubble. The bounds are split into a rounded box and an arrow strip that is
 * `ARROW_SIZE` tall, and a triangle in that strip points toward the target. `topPlace` true means
 * the bubble sits above its target, with the arrow at the bottom edge. The setters for `topPlace`,
 * `offsetX` and `offsetY` do not invalidate, so the caller has to trigger a redraw. `offsetY` is
 * stored but `draw` never reads it.
 */
package com.ralrofen.common.guide.impl

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** The bubble: a rounded box with an arrow on the target's side, at offsetX from the left. */
class PopDrawable : Drawable() {
    private var topPlace = false
    private var corner = 0f
    private var offsetX = 0f
    private var offsetY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setTopPlace(value: Boolean) { topPlace = value }
    fun getCorner() = corner
    fun setCorner(value: Float) { corner = value; invalidateSelf() }
    fun getOffsetX() = offsetX
    fun setOffsetX(value: Float) { offsetX = value }
    fun setOffsetY(value: Number) { offsetY = value.toFloat() }
    fun getColor() = paint.color
    fun setColor(color: Int) { paint.color = color; invalidateSelf() }

    override fun draw(canvas: Canvas) {
        val arrow = DefaultGuideView.ARROW_SIZE.toFloat()
        // The box gives up one arrow height on the target's side, so the arrow tip ends exactly on
        // the drawable's bounds.
        val box = RectF(bounds).apply { if (topPlace) bottom -= arrow else top += arrow }
        canvas.drawRoundRect(box, corner, corner, paint)
        // Clamps the arrow centre to stay an arrow size clear of the box edges; with an arrow of
        // 20 and a box from 0 to 400, an `offsetX` of 5 becomes 20 and 390 becomes 380.
        val x = offsetX.coerceIn(box.left + arrow, box.right - arrow)
        val tip = if (topPlace) bounds.bottom.toFloat() else bounds.top.toFloat()
        val base = if (topPlace) box.bottom else box.top
        canvas.drawPath(Path().apply { moveTo(x - arrow / 2, base); lineTo(x, tip); lineTo(x + arrow / 2, base); close() }, paint)
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
