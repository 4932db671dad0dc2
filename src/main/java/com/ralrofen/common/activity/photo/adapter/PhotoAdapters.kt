/*
 * Gives the picker's album adapter a short name and defines the image grid adapter. The grid
 * adapter marks each cell by looking up its path in the selection list.
 */
package com.ralrofen.common.activity.photo.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.activity.gallery.AlbumFolderActivity
import com.ralrofen.common.extend.load
import com.ralrofen.common.widget.gallery.GalleryModel

typealias AlbumAdapter = AlbumFolderActivity.AlbumAdapter

/** Image grid of the picker; a selected cell shows its 1-based pick order. */
class GalleryAdapter : BaseQuickAdapter<GalleryModel, BaseViewHolder>(R.layout.item_gallery_image_with_num) {
    private var selects: List<GalleryModel> = emptyList()

    /**
     * Only the reference is stored, so rows change only when the adapter binds them again.
     */
    fun setSelects(selects: MutableList<GalleryModel>) {
        this.selects = selects
    }

    override fun convert(holder: BaseViewHolder, item: GalleryModel) {
        holder.getView<ImageView>(R.id.iv_thumb).load(item.truePath)
        // Cells match by truePath. A path at index 2 of selects shows mask and "3" and hides the
        // checkbox, while index -1 does the reverse.
        val index = selects.indexOfFirst { it.truePath == item.truePath }
        holder.setGone(R.id.v_mask, index < 0).setGone(R.id.gallery_check, index < 0).setGone(R.id.cb_check, index >= 0)
            .setText(R.id.gallery_check, "${index + 1}")
    }
}
