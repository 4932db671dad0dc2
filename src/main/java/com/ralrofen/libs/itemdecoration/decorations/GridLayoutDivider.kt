package com.ralrofen.libs.itemdecoration.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps in a vertical grid: [horSpace] / [verSpace] px between cells, [edgeHor] / [edgeVer] px
 * on the outer sides. Cells keep equal widths. A [spanCount] of 0 reads it from the layout
 * manager. [hasHeader] / [hasFooter] leave a full-width first / last item without gaps.
 */
class GridLayoutDivider(
    private val spanCount: Int,
    private val horSpace: Int,
    private val verSpace: Int,
    private val edgeHor: Int,
    private val edgeVer: Int,
    private val hasHeader: Boolean,
    private val hasFooter: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        var position = parent.getChildAdapterPosition(view)
        var count = state.itemCount
        if (position == RecyclerView.NO_POSITION) return
        if (hasHeader) {
            if (position == 0) return
            position--
            count--
        }
        if (hasFooter) {
            if (position == count - 1) return
            count--
        }
        val span = if (spanCount > 0) spanCount else (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % span
        // Each cell gets the same share of the row's total gap, so all cells keep one width.
        val share = (2 * edgeHor + (span - 1) * horSpace) / span
        outRect.left = edgeHor + column * (horSpace - share)
        outRect.right = share - outRect.left
        outRect.top = if (position < span) edgeVer else verSpace
        outRect.bottom = if (position / span == (count - 1) / span) edgeVer else 0
    }
}
