/*
 * Shows the album photos as full-width, 120dp, centre-cropped ImageViews built in code, plus an
 * add cell. Drag reordering goes through ManagePhotoItemTouchHelperCallback: onItemMove moves the
 * views while the drag goes on and remembers where the drag began and last went. onClearView then
 * reports the net move through onSwap.
 */
package com.ralrofen.user.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.util.ManagePhotoItemTouchHelperCallback
import com.ralrofen.libs.extend.dp2Px

/**
 * My album's grid: the photos, then an add cell while [showAddField]. [onClick] gets the position
 * (photos.size for the add cell); a drag calls [onSwap] once, from its start to its last target.
 */
class ManagePhotoAdapter(
    private val photos: List<PhotoEntity>,
    val onClick: (Int) -> Unit,
    private val onSwap: (Int, Int) -> Unit = { _, _ -> },
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ManagePhotoItemTouchHelperCallback.ItemTouchHelperAdapter {
    // Changes getItemCount, but nothing here notifies the list when it flips.
    var showAddField = true
    // Both are -1 while no drag is in progress.
    private var from = -1
    private var to = -1

    override fun getItemCount() = photos.size + if (showAddField) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, 120.dp2Px())
        scaleType = ImageView.ScaleType.CENTER_CROP
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as ImageView
        if (position < photos.size) view.load(photos[position].image)
        else view.setImageResource(android.R.drawable.ic_input_add)
        view.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        notifyItemMoved(fromPosition, toPosition)
        // Only the first move of a drag sets from, while to follows every move: a drag 0→1→2 ends
        // with from 0 and to 2.
        if (from == -1) from = fromPosition
        to = toPosition
    }

    // The add cell never drags, and neither does a lone photo.
    override fun canDrag(position: Int) = position in photos.indices && photos.size > 1

    override fun onClearView() {
        // A drag that ends where it began reports nothing; both marks reset for the next drag.
        if (from != -1 && from != to) onSwap(from, to)
        from = -1
        to = -1
    }
}
