/*
 * Lays the content child across the full width and the menu child just past its right edge, then
 * scrolls horizontally to show the menu. A drag follows the finger between 0 and the menu width,
 * and on release the menu snaps open or closed.
 */
package com.ralrofen.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import kotlin.math.abs

/** A row whose first child fills it and whose second child (the menu) is revealed by swiping left. */
class ConversationSwipeMenuLayout(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var swipeEnable = true
    private var downX = 0f
    private var startScroll = 0

    fun setSwipeEnable(enable: Boolean) {
        swipeEnable = enable
        // Turning swiping off also closes an open menu at once.
        if (!enable) quickClose()
    }

    /** Hides the menu at once. */
    fun quickClose() = scrollTo(0, 0)

    private val menuWidth get() = getChildAt(1)?.measuredWidth ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val height = content.measuredHeight
        // The menu keeps its own width but takes the content's height.
        getChildAt(1)?.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        setMeasuredDimension(resolveSize(content.measuredWidth, widthMeasureSpec), height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        getChildAt(0).layout(0, 0, r - l, b - t)
        getChildAt(1)?.layout(r - l, 0, r - l + menuWidth, b - t)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            startScroll = scrollX
        }
        // Only a move of more than 20 px from the down point is taken from the children, so taps
        // still reach them.
        return swipeEnable && ev.action == MotionEvent.ACTION_MOVE && abs(ev.x - downX) > 20
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnable) return false
        when (ev.action) {
            // Start scroll plus the distance moved left: start 0, down at 300 and finger at 220
            // gives 80, then capped to the menu width.
            MotionEvent.ACTION_MOVE -> scrollTo((startScroll + downX - ev.x).toInt().coerceIn(0, menuWidth), 0)
            // A release past half the menu width opens it fully; otherwise it closes.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> scrollTo(if (scrollX > menuWidth / 2) menuWidth else 0, 0)
        }
        return true
    }
}
