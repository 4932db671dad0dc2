// Stand-in for ViewPagerIndicator's FixedIndicatorView (not served): a fixed row of tabs, the current one underlined.
package com.shizhefei.view.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout

class FixedIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val bar = Paint()
    private var current = 0

    /**
     * Takes a plain color here; the library's setScrollBar takes a ScrollBar object that draws the
     * bar.
     */
    fun setScrollBar(color: Int) {
        bar.color = color
    }

    fun setCurrentItem(position: Int) {
        current = position
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = getChildAt(current) ?: return
        canvas.drawRect(tab.left.toFloat(), height - 6f, tab.right.toFloat(), height.toFloat(), bar)
    }
}
