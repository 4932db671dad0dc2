/*
 * Draws an arc clockwise from the top, sized to the view. Each setter invalidates the view, so the
 * next draw uses the new value.
 */
package com.ralrofen.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring whose arc shows current / max progress. */
class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var max = 1L
    private var current = 0L
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.parseColor("#E91E63")
    }

    fun setMaxProgress(value: Number) {
        // Kept at 1 or more so the sweep never divides by zero.
        max = value.toLong().coerceAtLeast(1)
        invalidate()
    }

    fun setCurrentProgress(value: Number) {
        current = value.toLong()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Inset by half the stroke width so the line is not clipped at the edges.
        val inset = paint.strokeWidth / 2
        // The sweep is 360 × current / max degrees: 25 of 100 gives 90°.
        canvas.drawArc(RectF(inset, inset, width - inset, height - inset), -90f, 360f * current / max, false, paint)
    }
}
