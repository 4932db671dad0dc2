/*
 * Lays out a vertically scrolling grid whose items cover rectangles of cells. On each layout
 * placeCells assigns every item a cell rectangle, cell sizes follow from the width, and fill
 * attaches only the items inside the scrolled window; scrolling just moves the pixel offset and
 * fills again.
 */
package com.ralrofen.libs.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical grid of [columns] square-based cells where an item may span several columns and rows
 * (from [spanLookup]); items fill the first free place, row by row. Cell height is cell width
 * divided by [cellAspectRatio].
 */
class SpannedGridLayoutManager(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val spanLookup: GridSpanLookup,
    private val columns: Int,
    private val cellAspectRatio: Float
) : RecyclerView.LayoutManager() {

    fun interface GridSpanLookup {
        fun getSpanInfo(position: Int): SpanInfo
    }

    class SpanInfo(val columnSpan: Int, val rowSpan: Int)

    /** Place of each item, in cells. */
    private var cells = listOf<Rect>()
    private var cellWidth = 0
    private var cellHeight = 0
    private var scroll = 0

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollVertically() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            cells = listOf()
            removeAndRecycleAllViews(recycler)
            return
        }
        placeCells(state.itemCount)
        // Integer division leaves up to columns - 1 px unused at the right: 1080 px over 3 columns
        // gives 360, and a ratio of 1.5 gives rows of 240.
        cellWidth = (width - paddingLeft - paddingRight) / columns
        cellHeight = (cellWidth / cellAspectRatio).toInt()
        // Clamping keeps the old offset valid after the items or the size shrink.
        scroll = scroll.coerceIn(0, maxScroll())
        fill(recycler)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Returns only the part that fits: scroll 100, max 300 and dy 250 consume 200.
        val consumed = (scroll + dy).coerceIn(0, maxScroll()) - scroll
        scroll += consumed
        fill(recycler)
        return consumed
    }

    private fun placeCells(count: Int) {
        val taken = mutableListOf<BooleanArray>()
        fun free(row: Int, col: Int) = row >= taken.size || !taken[row][col]
        cells = (0 until count).map { position ->
            val info = spanLookup.getSpanInfo(position)
            val w = info.columnSpan.coerceIn(1, columns)
            val h = maxOf(1, info.rowSpan)
            var row = 0
            var col: Int
            while (true) {
                // Scanning rows from 0 lets a later small item fill a hole left above a wide one;
                // rows beyond taken are free, so the loop always ends.
                col = (0..columns - w).firstOrNull { c -> (row until row + h).all { r -> (c until c + w).all { free(r, it) } } } ?: -1
                if (col >= 0) break
                row++
            }
            while (taken.size < row + h) taken.add(BooleanArray(columns))
            for (r in row until row + h) for (c in col until col + w) taken[r][c] = true
            Rect(col, row, col + w, row + h)
        }
    }

    /**
     * Content height minus visible height: a lowest bottom of 10 cells at 240 px against 1800 px
     * visible gives 600.
     */
    private fun maxScroll() = maxOf(0, (cells.maxOfOrNull { it.bottom } ?: 0) * cellHeight - (height - paddingTop - paddingBottom))

    /** Lays out the items that show in the scrolled window. */
    private fun fill(recycler: RecyclerView.Recycler) {
        // All views go to scrap and only visible ones are re-added, so views that scrolled out are
        // recycled below.
        detachAndScrapAttachedViews(recycler)
        val insets = Rect()
        cells.forEachIndexed { position, cell ->
            val top = cell.top * cellHeight - scroll + paddingTop
            val bottom = cell.bottom * cellHeight - scroll + paddingTop
            if (bottom <= 0 || top >= height) return@forEachIndexed
            val view = recycler.getViewForPosition(position)
            addView(view)
            // Decoration insets and margins are taken out of the cell, so gaps sit inside each
            // item's rectangle.
            calculateItemDecorationsForChild(view, insets)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val left = cell.left * cellWidth + paddingLeft
            val right = cell.right * cellWidth + paddingLeft
            view.measure(
                exactly(right - left - insets.left - insets.right - lp.leftMargin - lp.rightMargin),
                exactly(bottom - top - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin)
            )
            layoutDecoratedWithMargins(view, left, top, right, bottom)
        }
        // Copied first, since recycling removes each view from the scrap list being walked.
        recycler.scrapList.toList().forEach { recycler.recycleView(it.itemView) }
    }

    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(maxOf(0, size), View.MeasureSpec.EXACTLY)
}
