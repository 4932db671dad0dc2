/*
 * Connects ItemTouchHelper's drag cycle to an adapter. Drag flags are asked for when a drag
 * starts, onMove is called for each cell passed over, and clearView is called when the cell is
 * released. Swiping is switched off.
 */
package com.ralrofen.common.util

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Long-press drag for a grid whose adapter decides which cells move and applies the moves. */
class ManagePhotoItemTouchHelperCallback(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    interface ItemTouchHelperAdapter {
        fun onItemMove(fromPosition: Int, toPosition: Int)
        fun canDrag(position: Int): Boolean
        fun onClearView()
    }

    /**
     * All four directions are allowed because cells sit in a grid.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val flags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        // A holder being removed reports NO_POSITION (-1), so canDrag must accept -1. Swipe flags
        // are 0, which is why onSwiped never runs.
        return makeMovementFlags(if (adapter.canDrag(viewHolder.bindingAdapterPosition)) flags else 0, 0)
    }

    /**
     * A locked cell can't be moved itself and can't be dropped onto, so it keeps its place.
     */
    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) =
        adapter.canDrag(target.bindingAdapterPosition)

    /**
     * Returning true tells ItemTouchHelper the move happened. onItemMove must move the data and
     * notify the adapter to match.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // This runs once for each drag, after all of its onItemMove calls and after super resets
        // the view.
        adapter.onClearView()
    }
}
