package com.ralrofen.common.widget.bubbleview

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** The view a bubble popup frames (the arrow is not drawn). */
class BubbleLinearLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)

class BubbleTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)

object BubbleStyle {
    enum class ArrowDirection { Up }
}

/** Where a popup goes against its anchor: [vertical] ABOVE (1) or BELOW (2); horizontally it is centred. */
class RelativePos(horizontal: Int, val vertical: Int) {
    companion object {
        const val BELOW = 2
    }
}

object Utils {
    fun getNavigationBarHeight(view: View) =
        ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
}

/** A popup of [contentView] (holding [bubble]) shown against an anchor, kept [setPadding] px inside the window's sides. */
class BubblePopupWindow(contentView: View, bubble: View) : PopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT, true) {
    private var padding = 0

    init {
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = true
    }

    fun setPadding(px: Int) {
        padding = px
    }

    fun showArrowTo(anchor: View, pos: RelativePos, marginH: Int = 0, marginV: Int = 0) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val w = contentView.measuredWidth
        val loc = IntArray(2).also { anchor.getLocationInWindow(it) }
        val x = (loc[0] + (anchor.width - w) / 2 + marginH).coerceAtMost(anchor.rootView.width - w - padding).coerceAtLeast(padding)
        val y = if (pos.vertical == RelativePos.BELOW) loc[1] + anchor.height else loc[1] - contentView.measuredHeight
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y + marginV)
    }

    /** Below [anchor], the arrow pointing up at it. */
    fun showArrowTo(anchor: View, direction: BubbleStyle.ArrowDirection, margin: Int) =
        showArrowTo(anchor, RelativePos(0, RelativePos.BELOW), 0, margin)
}
