/*
 * Moves a bound child view down with the finger through its translationY and reports translationY
 * divided by height to a listener. A move is intercepted only when dragging down is allowed, a
 * target is bound, and the finger has gone down past the touch slop. On release the child animates
 * out if it moved past a third of its height, otherwise back to 0.
 */
package com.ralrofen.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

/** Lets the bound card be dragged down; past a third of its height it slides out (percent 1). */
class DragConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    fun interface DragListener {
        fun onDragChange(dragPercent: Float)
    }

    /** Off while the card's content is scrolled away from its top. */
    var canDragDown = true
    private var target: View? = null
    private var listener: DragListener? = null
    private var downY = 0f
    private var dragging = false
    private val slop = ViewConfiguration.get(context).scaledTouchSlop

    fun bind(view: View) {
        target = view
    }

    fun setDragListener(l: DragListener) {
        listener = l
    }

    @JvmName("canDragDownOf") fun setCanDragDown(can: Boolean) {
        canDragDown = can
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.rawY; dragging = false }
            // Raw coordinates are used so the moving child does not shift the reference point;
            // upward moves never start a drag.
            MotionEvent.ACTION_MOVE -> dragging = canDragDown && target != null && ev.rawY - downY > slop
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // With no bound target, touches get the normal ConstraintLayout handling.
        val view = target ?: return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.rawY
            MotionEvent.ACTION_MOVE -> move(view, (ev.rawY - downY).coerceAtLeast(0f))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // With height 900 and translation 350 the percent is about 0.39, which is above a
                // third, so the view slides out to 900.
                settle(view, if (percent(view) > 1 / 3f) view.height.toFloat() else 0f)
            }
        }
        return true
    }

    /** Slides the card out, then reports percent 1. */
    fun closeView() {
        // With no target, the listener hears 1 straight away.
        target?.let { settle(it, it.height.toFloat().coerceAtLeast(1f)) } ?: listener?.onDragChange(1f)
    }

    /**
     * A height of zero counts as fully dragged.
     */
    private fun percent(view: View) = if (view.height > 0) view.translationY / view.height else 1f

    private fun move(view: View, y: Float) {
        view.translationY = y
        listener?.onDragChange(percent(view))
    }

    private fun settle(view: View, to: Float) {
        ValueAnimator.ofFloat(view.translationY, to).apply {
            // The duration scales with the distance left: a full height takes 200 ms, and 300 of
            // 900 takes 66 ms.
            duration = (200 * abs(to - view.translationY) / view.height.coerceAtLeast(1)).toLong()
            addUpdateListener { move(view, it.animatedValue as Float) }
        }.start()
    }
}
