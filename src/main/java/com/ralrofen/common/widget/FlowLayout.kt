package com.ralrofen.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/** Lays its children out left to right, wrapping into lines; [specifyLines] caps the lines shown. */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /** The number of children on each line, as last measured (all lines, also those cut off). */
    val lineNumList = mutableListOf<Int>()
    private var maxLines = Int.MAX_VALUE

    fun specifyLines(lines: Int) {
        maxLines = lines
        requestLayout()
    }

    /** Children of each line with their tops; runs the wrapping for [width]. */
    private fun lines(width: Int): List<List<View>> {
        val lines = mutableListOf<MutableList<View>>()
        var x = 0
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == GONE) continue
            if (lines.isEmpty() || (x + c.measuredWidth > width && lines.last().isNotEmpty())) {
                lines += mutableListOf<View>()
                x = 0
            }
            lines.last() += c
            x += c.measuredWidth
        }
        return lines
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val lines = lines(if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else width)
        lineNumList.clear()
        lines.forEach { lineNumList += it.size }
        val height = lines.take(maxLines).sumOf { l -> l.maxOf { it.measuredHeight } }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var y = paddingTop
        lines(r - l - paddingLeft - paddingRight).forEachIndexed { i, line ->
            var x = paddingLeft
            val h = line.maxOf { it.measuredHeight }
            line.forEach {
                // Children past the line cap get no space.
                if (i < maxLines) it.layout(x, y, x + it.measuredWidth, y + it.measuredHeight) else it.layout(0, 0, 0, 0)
                x += it.measuredWidth
            }
            if (i < maxLines) y += h
        }
    }
}
