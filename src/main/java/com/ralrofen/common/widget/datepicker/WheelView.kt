/*
 * Draws a list of texts as rows centred on the view's middle: the chosen index sits in the middle
 * row, with up to half of visibleCount rows above and below, optionally wrapping around. A drag
 * adds to a pixel offset that shifts the drawn rows. Each half row of offset moves currentItem by
 * one and takes a full row off the offset. Releasing clears the offset and reports the chosen
 * index and text. Setting an adapter resets the choice to 0, and the style setters store values
 * without redrawing.
 */
package com.ralrofen.common.widget.datepicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/** The texts a [WheelView] offers. */
class ArrayWheelAdapter(private val items: List<String>) {
    val itemsCount get() = items.size

    fun getItem(index: Int) = items[index]
}

/** A vertical wheel of texts: drag to turn it; the middle row is the chosen one. */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var listener: ((Int, String) -> Unit)? = null
    private var cyclic = false
    private var centerColor = Color.BLACK
    private var outColor = Color.GRAY
    private var visibleCount = 5
    private var spacing = 2f
    private var gradient = false
    private var dividerColor = 0
    private var dividerWidth = 0
    private var lastY = 0f
    private var offset = 0f

    var adapter: ArrayWheelAdapter? = null
        set(value) {
            field = value
            currentItem = 0
        }

    var currentItem = 0
        set(value) {
            // Clamped to the adapter's range, and 0 when the adapter is empty or absent; setting
            // it redraws.
            field = value.coerceIn(0, maxOf(0, count - 1))
            invalidate()
        }

    private val count get() = adapter?.itemsCount ?: 0
    /**
     * Row pitch in pixels: 16 sp at density 3 is 48 px, and times the default spacing of 2 that
     * gives 96 px.
     */
    private val rowHeight get() = paint.textSize * spacing

    init {
        setTextSize(16f)
    }

    fun setOnItemSelectedListener(block: (Int, String) -> Unit) {
        listener = block
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
    }

    fun setTextColorCenter(color: Int) { centerColor = color }
    fun setTextColorOut(color: Int) { outColor = color }
    fun setItemsVisibleCount(count: Int) { visibleCount = count }
    fun setLineSpacingMultiplier(multiplier: Float) { spacing = multiplier }
    fun setAlphaGradient(enabled: Boolean) { gradient = enabled }
    fun setDividerColor(color: Int) { dividerColor = color }
    fun setDividerWidth(width: Int) { dividerWidth = width }
    fun setTypeface(typeface: Typeface?) { paint.typeface = typeface }
    fun setTextSize(sp: Float) {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)
    }

    override fun onDraw(canvas: Canvas) {
        if (count == 0) return
        val half = visibleCount / 2
        val middle = height / 2f
        for (i in -half..half) {
            // With cyclic on, floorMod wraps around: item 0 with i = -1 in 10 items shows item 9.
            // Otherwise out-of-range rows are skipped.
            val index = if (cyclic) Math.floorMod(currentItem + i, count) else currentItem + i
            if (index !in 0 until count) continue
            paint.color = if (i == 0) centerColor else outColor
            // Fades with distance from the middle: with 5 visible rows, half is 2 and the alphas
            // are 255, 170 and 85.
            if (gradient) paint.alpha = 255 * (half + 1 - abs(i)) / (half + 1)
            // Subtracting the mean of ascent and descent puts the text's vertical centre, not its
            // baseline, on the row line.
            canvas.drawText(adapter!!.getItem(index), width / 2f, middle + i * rowHeight + offset - (paint.ascent() + paint.descent()) / 2, paint)
        }
        if (dividerWidth > 0) {
            paint.color = dividerColor
            paint.strokeWidth = dividerWidth.toFloat()
            canvas.drawLine(0f, middle - rowHeight / 2, width.toFloat(), middle - rowHeight / 2, paint)
            canvas.drawLine(0f, middle + rowHeight / 2, width.toFloat(), middle + rowHeight / 2, paint)
        }
    }

    /** A drag turns the wheel a row per row height; lifting the finger chooses the middle row. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                // Loops so a fast drag can cross several rows in one event; count > 0 keeps
                // floorMod off a zero divisor. Example with 96 px rows: an offset of +60 moves
                // back one item and leaves -36.
                while (abs(offset) >= rowHeight / 2 && count > 0) {
                    val step = if (offset > 0) -1 else 1
                    val next = currentItem + step
                    // At either end of a non-cyclic wheel the turn stops and the offset is
                    // dropped, so the rows cannot slide past the first or last item.
                    if (!cyclic && next !in 0 until count) { offset = 0f; break }
                    currentItem = Math.floorMod(next, count)
                    offset += step * rowHeight
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                offset = 0f
                invalidate()
                // Reports on every release, also when the choice did not change.
                adapter?.let { listener?.invoke(currentItem, it.getItem(currentItem)) }
            }
        }
        return true
    }
}
