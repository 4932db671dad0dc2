/*
 * Shows picked photo paths in a BaseQuickAdapter grid, where the placeholder string stands for the
 * add cell. Clicks go to the callbacks set through setAddItemClick and setDeleteClick, which do
 * nothing until set.
 */
package com.ralrofen.user.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.extend.load
import com.ralrofen.libs.extend.click

/**
 * Picked photo paths in a grid; the entry "photo_placeHolder" is the add cell, hidden once max
 * photos are in. editable shows each photo's delete button.
 */
class MoreInfoGalleryAdapter(private val max: Int, private val editable: Boolean) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_verify_gallery) {
    private var addClick: () -> Unit = {}
    private var deleteClick: (String, Int) -> Unit = { _, _ -> }

    fun setAddItemClick(block: () -> Unit) { addClick = block }

    fun setDeleteClick(block: (String, Int) -> Unit) { deleteClick = block }

    override fun convert(holder: BaseViewHolder, item: String) {
        val add = item == "photo_placeHolder"
        val photo = holder.getView<ImageView>(R.id.ivGalleryPhoto)
        if (add) photo.setImageResource(android.R.drawable.ic_input_add) else photo.load(item)
        // data counts the placeholder too. With max 3, three photos plus the placeholder give 4 >
        // 3, so the add cell is hidden.
        holder.itemView.visibility = if (add && data.size > max) android.view.View.GONE else android.view.View.VISIBLE
        // No delete button on the add cell, and none on any cell when not editable.
        holder.setGone(R.id.ivGalleryDelete, add || !editable)
        // Photo taps act only on the add cell.
        photo.click { if (add) addClick() }
        holder.getView<ImageView>(R.id.ivGalleryDelete).click { deleteClick(item, holder.bindingAdapterPosition) }
    }
}
