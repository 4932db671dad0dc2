/*
 * Lists photo paths as thumbnails and turns the placeholder string into an "add photo" cell. A
 * maxPhotoCount of NOT_ACTION makes the list read-only: the base item count is used and delete
 * buttons are hidden. Any other value caps how many entries are shown and wires the delete clicks.
 * Item, add and delete taps go to callbacks set through the setters, and nothing happens until
 * those are set.
 */
package com.ralrofen.module_center.inspirational

import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.extend.load
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.module_center.R

class StdStoryAttachAdapter(private val maxPhotoCount: Int, private val isGrid: Boolean = false) :
    BaseDelegateMultiAdapter<String, BaseViewHolder>() {

    companion object {
        const val TYPE_ADD = 0
        const val TYPE_PHOTO = 1
        const val NOT_ACTION = -1
        const val PhotoPlaceHolder = "photo_placeHolder"
    }


    init {
        // The placeholder entry is shown as the "add photo" cell
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<String>() {
            override fun getItemType(data: List<String>, position: Int): Int {
                return if (data[position] == PhotoPlaceHolder) TYPE_ADD else TYPE_PHOTO
            }
        })
        // Pairs each type returned by the delegate above with the layout it inflates.
        getMultiTypeDelegate()
            ?.addItemType(TYPE_ADD, R.layout.item_idea_album_add)
            ?.addItemType(TYPE_PHOTO, R.layout.item_idea_photo)
    }

    private var onItemClick: ((Int) -> Unit)? = null
    private var onAddItemClick: (() -> Unit)? = null
    private var onDeleteClick: ((String, Int) -> Unit)? = null
    fun setItemClick(onItemClick: (Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setAddItemClick(onAddItemClick: () -> Unit) {
        this.onAddItemClick = onAddItemClick
    }

    fun setDeleteClick(onDeleteClick: (String, Int) -> Unit) {
        this.onDeleteClick = onDeleteClick
    }

    /**
     * Caps the bound count; for example, a cap of 9 with 10 entries binds only the first 9.
     * NOT_ACTION keeps the base count.
     */
    override fun getDefItemCount(): Int {
        return if (maxPhotoCount == NOT_ACTION) {
            super.getDefItemCount()
        } else {
            data.size.coerceAtMost(maxPhotoCount)
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // Grid mode fills the column width at content height; otherwise each cell is a fixed 100dp
        // square.
        holder.itemView.layoutParams = if (isGrid) {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            ViewGroup.LayoutParams(100.dp2Px(), 100.dp2Px())
        }
        if (holder.itemViewType == TYPE_ADD) {
            holder.itemView.click {
                onAddItemClick?.invoke()
            }
        } else {
            val thumb: ImageView = holder.getView(R.id.thumb)
            val ivDelete: ImageView = holder.getView(R.id.ivDelete)
            thumb.load(item, radius = 4.dp2Px())
            // Read-only lists hide the delete button on every thumbnail.
            if (maxPhotoCount == NOT_ACTION) {
                ivDelete.gone()
            } else {
                ivDelete.click {
                    // bindingAdapterPosition is read at click time, so the index matches the
                    // current list after earlier deletions.
                    onDeleteClick?.invoke(item, holder.bindingAdapterPosition)
                }
            }
            holder.itemView.click { onItemClick?.invoke(holder.bindingAdapterPosition) }
        }
    }
}
