// Stand-in for ViewPagerIndicator's RecyclerIndicatorView (not served): a scrollable row of tabs, the current one underlined.
package com.shizhefei.view.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/**
 * The library's view is a RecyclerView fed by an adapter; this stub is a scroll view over its own
 * tabs layout.
 */
class RecyclerIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    /** The tab views, in order. */
    val tabs = LinearLayout(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)) }
    private val bar = Paint()
    private var current = 0

    init {
        isHorizontalScrollBarEnabled = false
    }

    fun setScrollBar(color: Int) {
        bar.color = color
    }

    fun setCurrentItem(position: Int) {
        current = position
        tabs.getChildAt(position)?.let { smoothScrollTo(it.left, 0) }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = tabs.getChildAt(current) ?: return
        canvas.drawRect(tab.left.toFloat(), height - 6f, tab.right.toFloat(), height.toFloat(), bar)
    }
}
