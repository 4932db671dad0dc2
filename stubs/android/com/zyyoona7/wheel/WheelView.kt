// Stand-in for zyyoona7's WheelView 1.x (not served): draws the items around the selected one; a vertical drag
// moves the selection one item per row height.
package com.zyyoona7.wheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class WheelView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnWheelChangedListener {
        fun onWheelScroll(scrollOffsetY: Int)
        fun onWheelSelected(position: Int)
        fun onWheelScrollStateChanged(state: Int)
        fun onWheelItemChanged(oldPosition: Int, newPosition: Int)
    }

    var data: List<T>? = null
        set(value) { field = value; invalidate() }
    var onWheelChangedListener: OnWheelChangedListener? = null
    private var selected = 0
    private var downY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 48f; textAlign = Paint.Align.CENTER }
    private val row get() = paint.textSize * 2

    fun setSelectedItemPosition(position: Int) {
        selected = position
        invalidate()
    }

    fun getItemData(position: Int): T? = data?.getOrNull(position)

    /**
     * There is no fling here: the selection moves only while the finger drags, whereas the
     * library's wheel also flings and settles.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> downY = e.y
            MotionEvent.ACTION_MOVE -> {
                val to = (selected + ((downY - e.y) / row).toInt()).coerceIn(0, ((data?.size ?: 1) - 1).coerceAtLeast(0))
                if (to != selected) {
                    // The stub never calls onWheelScroll or onWheelScrollStateChanged, which the
                    // library calls as the wheel scrolls.
                    onWheelChangedListener?.onWheelItemChanged(selected, to)
                    downY -= (to - selected) * row
                    setSelectedItemPosition(to)
                }
            }
            MotionEvent.ACTION_UP -> onWheelChangedListener?.onWheelSelected(selected)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        for (i in -2..2) {
            val item = getItemData(selected + i) ?: continue
            paint.alpha = if (i == 0) 255 else 96
            canvas.drawText(item.toString(), width / 2f, height / 2f + i * row, paint)
        }
    }
}
