package com.ralrofen.common.widget.bubbleview

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/** A popup holding a bubble, shown beside an anchor view; a touch outside closes it. */
class BubblePopupWindow(contentView: View, private val bubble: View) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    private var padding = 0

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
    }

    /** The least distance kept from the screen's edges. */
    fun setPadding(padding: Int) {
        this.padding = padding
    }

    /** Shows the bubble with its arrow toward [anchor]: Up = below it, Down = above it, margin px away. */
    fun showArrowTo(anchor: View, direction: BubbleStyle.ArrowDirection, margin: Int) {
        contentView.measure(0, 0)
        val loc = IntArray(2).also { anchor.getLocationOnScreen(it) }
        val x = (loc[0] + anchor.width / 2 - contentView.measuredWidth / 2)
            .coerceIn(padding, maxOf(padding, anchor.rootView.width - contentView.measuredWidth - padding))
        val y = if (direction == BubbleStyle.ArrowDirection.Down) loc[1] - contentView.measuredHeight - margin
        else loc[1] + anchor.height + margin
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
    }
}
