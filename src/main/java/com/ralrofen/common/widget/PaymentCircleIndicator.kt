/*
 * Draws one rounded bar per banner page in a row, with the current page's bar wider and in the
 * selected colour, using BaseIndicator's config.
 */
package com.ralrofen.common.widget

import android.content.Context
import android.graphics.Canvas
import com.youth.banner.indicator.BaseIndicator

/** Dots for the payment banners; the current page's dot is wider and in the selected colour. */
class PaymentCircleIndicator(context: Context) : BaseIndicator(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val n = config.indicatorSize
        // One selected bar plus the other bars and the gaps: 3 pages with widths 20 and 8 and a
        // gap of 6 give 20 + 16 + 12 = 48. With fewer than two pages the base size stays.
        if (n > 1) setMeasuredDimension(config.selectedWidth + config.normalWidth * (n - 1) + config.indicatorSpace * (n - 1), config.height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var left = 0f
        for (i in 0 until config.indicatorSize) {
            val cur = i == config.currentPosition
            val w = (if (cur) config.selectedWidth else config.normalWidth).toFloat()
            mPaint.color = if (cur) config.selectedColor else config.normalColor
            canvas.drawRoundRect(left, 0f, left + w, config.height.toFloat(), config.radius.toFloat(), config.radius.toFloat(), mPaint)
            left += w + config.indicatorSpace
        }
    }
}
