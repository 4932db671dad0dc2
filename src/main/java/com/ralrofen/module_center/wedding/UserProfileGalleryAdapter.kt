/*
 * Shows picked photos plus an add-photo entry, which is recognized by the PhotoPlaceHolder path
 * and gets its own layout. The item count is capped at maxPhotoCount. Taps on the placeholder go
 * to the callback set by setItemClick. Taps on a photo's delete icon pass that entry to the
 * callback set by setDeleteClick, and neither callback does anything until it is set.
 */
package com.ralrofen.module_center.wedding

import android.widget.ImageView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.extend.load
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.module_center.R

class UserProfileGalleryAdapter(private val maxPhotoCount: Int) :
    BaseDelegateMultiAdapter<AssetEntity, BaseViewHolder>() {

    private var onItemClick: (() -> Unit)? = null
    private var onDeleteClick: ((AssetEntity) -> Unit)? = null

    fun setItemClick(onItemClick: () -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setDeleteClick(onDeleteClick: (AssetEntity) -> Unit) {
        this.onDeleteClick = onDeleteClick
    }

    init {
        // type 0 is the "add photo" placeholder, type 1 a real photo
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<AssetEntity>() {
            override fun getItemType(data: List<AssetEntity>, position: Int): Int {
                // Only an exact match with the PhotoPlaceHolder path gives type 0.
                return if (data[position].path == PhotoPlaceHolder) 0 else 1
            }
        })
        getMultiTypeDelegate()
            ?.addItemType(0, R.layout.item_idea_album_add)
            ?.addItemType(1, R.layout.item_idea_photo)
    }

    override fun getItemCount(): Int {
        // With maxPhotoCount 9 and ten entries, only the first nine are drawn, so the tenth entry,
        // placeholder or not, is hidden.
        return if (data.size > maxPhotoCount) maxPhotoCount else super.getItemCount()
    }

    override fun convert(holder: BaseViewHolder, item: AssetEntity) {
        when (item.path) {
            PhotoPlaceHolder -> {
                holder.itemView.click {
                    onItemClick?.invoke()
                }
            }

            else -> {
                val thumbView = holder.getView<ImageView>(R.id.thumb)
                val deleteView = holder.getView<ImageView>(R.id.ivDelete)
                thumbView.load(
                    item.path,
                    cornerRadius = 8.dp2Px()
                )
                deleteView.click {
                    // The delete callback receives the entry bound to this row.
                    onDeleteClick?.invoke(item)
                }
                holder.itemView.click {

                }
            }
        }
    }

    companion object {
        /**
         * This is a path string that marks the add-photo entry rather than a real file.
         */
        const val PhotoPlaceHolder = "photo_placeHolder"
    }
}
