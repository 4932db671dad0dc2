/*
 * Holds as children only the top card and at most two below it, rebuilt from the adapter by
 * refreshCard whenever the position or the data changes. A drag on the top card and a selectLeft
 * or selectRight call both end in exit, which slides the card off, then advances curPositon, tells
 * the listener which side it left by, lays the stack out again and reports either the new top card
 * or an empty adapter. Until that slide ends topView is null, so further exits and selections do
 * nothing.
 */
package widget.swipeFlingView

import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.BaseAdapter
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A stack of cards from an adapter, the card at [curPositon] on top. The top card is dragged
 * sideways or selected from code; past a quarter of the width it leaves to that side.
 */
class SwipeFlingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    interface OnSwipeFlingListener {
        fun onTopCardViewFinish()
        fun canLeftCardExit(): Boolean
        fun canRightCardExit(): Boolean
        fun onAdapterEmpty()
        fun setChildView(childView: View, pos: Int, totalCount: Int)
        fun onScroll(selectedView: View, scrollProgressPercent: Float, triggerByTouchMove: Boolean)
        /** index: the position after the card that left, so that card is index - 1. */
        fun onLeftCardExit(view: View?, index: Int, triggerByTouchMove: Boolean)
        fun onRightCardExit(topCardView: View?, index: Int, triggerByTouchMove: Boolean)
        fun onPreCardExit()
    }

    var curPositon = 0
        private set
    var isSelectedAnimationRunning = false
        private set
    private var adapter: BaseAdapter? = null
    private var listener: OnSwipeFlingListener? = null
    private var onItemClick: ((Int, Any?) -> Unit)? = null
    private var verticalOffset = false
    private var topView: View? = null
    private var downX = 0f

    fun setAdapter(adapter: BaseAdapter) {
        this.adapter = adapter
        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                refreshCard()
                // Only onTopCardViewFinish is sent here, and only while curPositon is still inside
                // the new data; a position past the end does not report an empty adapter.
                if (curPositon < adapter.count) listener?.onTopCardViewFinish()
            }
        })
        refreshCard()
    }

    fun setOnSwipeFlingListener(listener: OnSwipeFlingListener) {
        this.listener = listener
    }

    fun setOnItemClickListener(listener: (Int, Any?) -> Unit) {
        onItemClick = listener
    }

    /** Shifts the cards below the top one down, so the stack shows. */
    fun setCardVerticalOffset(offset: Boolean) {
        verticalOffset = offset
        refreshCard()
    }

    fun selectLeft() = select(false)

    fun selectRight() = select(true)

    /** Brings the last card that left back on top. */
    fun selectComeBackCard(animate: Boolean) {
        if (curPositon == 0) return
        curPositon--
        refreshCard()
        listener?.onTopCardViewFinish()
    }

    /** Lays the stack out again from the adapter. */
    fun refreshCard() {
        removeAllViews()
        val adapter = adapter ?: return
        // Example: curPositon 5 with 7 items gives last 6 and two cards; with 5 items last is 4,
        // the loop adds nothing and topView becomes null.
        val last = minOf(curPositon + 2, adapter.count - 1)
        // Added deepest first, so the top card is the last child, drawn over the others, and is
        // what getChildAt(childCount - 1) returns.
        for (pos in last downTo curPositon) {
            val child = adapter.getView(pos, null, this)
            val depth = pos - curPositon
            child.translationY = if (verticalOffset) depth * 12 * resources.displayMetrics.density else 0f
            // Depth 0, 1 and 2 give scale 1, 0.96 and 0.92, and with the offset on, 0, 12 and 24
            // dp down.
            child.scaleX = 1 - depth * 0.04f
            addView(child, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            listener?.setChildView(child, pos, adapter.count)
        }
        topView = if (curPositon <= last) getChildAt(childCount - 1).also(::bindTop) else null
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindTop(view: View) {
        view.setOnClickListener { onItemClick?.invoke(curPositon, adapter?.getItem(curPositon)) }
        view.setOnTouchListener { v, e ->
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> downX = e.rawX
                MotionEvent.ACTION_MOVE -> {
                    v.translationX = e.rawX - downX
                    listener?.onScroll(v, progress(v), true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val right = v.translationX > 0
                    when {
                        // A move under 10 px is a tap: the touch listener consumes every event, so
                        // a click only happens through this performClick.
                        abs(v.translationX) < 10 -> { v.translationX = 0f; v.performClick() }
                        // width / 4 is integer division, 270 px for a 1080 px view; with no
                        // listener the comparison is null != false, so the card may leave.
                        abs(v.translationX) > width / 4 && listener?.let { if (right) it.canRightCardExit() else it.canLeftCardExit() } != false -> exit(right, true)
                        else -> {
                            v.animate().translationX(0f).setDuration(200).start()
                            listener?.onScroll(v, 0f, true)
                        }
                    }
                }
            }
            true
        }
    }

    /**
     * A drag of 540 px on a 1080 px view gives 0.5; the result is clamped to -1..1, and the width
     * is kept at least 1 so an unmeasured view does not divide by zero.
     */
    private fun progress(v: View) = (v.translationX / width.coerceAtLeast(1)).coerceIn(-1f, 1f)

    private fun select(right: Boolean) {
        val view = topView ?: return
        if (isSelectedAnimationRunning) return
        isSelectedAnimationRunning = true
        listener?.onScroll(view, if (right) 1f else -1f, false)
        exit(right, false)
    }

    private fun exit(right: Boolean, byTouch: Boolean) {
        val view = topView ?: return
        topView = null
        listener?.onPreCardExit()
        val distance = width.coerceAtLeast(1) * 1.5f
        view.animate().translationX(if (right) distance else -distance).setDuration(250).withEndAction {
            isSelectedAnimationRunning = false
            // The position advances only when the slide ends, so anything read during the slide
            // still sees the card that is leaving.
            curPositon++
            if (right) listener?.onRightCardExit(view, curPositon, byTouch) else listener?.onLeftCardExit(view, curPositon, byTouch)
            refreshCard()
            if (curPositon >= (adapter?.count ?: 0)) listener?.onAdapterEmpty() else listener?.onTopCardViewFinish()
        }.start()
    }
}
