/*
 * Binds a list of image path strings to a RecyclerView, showing the placeholder entry as an add
 * cell and every other entry as a thumbnail with a delete button. The delegate picks the view type
 * for each item. convert wires each cell to one of three callbacks supplied by the host, and
 * getDefItemCount caps how many items appear. The callbacks are read at click time, so setting
 * them after binding still takes effect.
 */
package com.ralrofen.module_center.idea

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

class VIPhotosAdapter(private val maxPhotoCount: Int, private val isGrid: Boolean = false) :
    BaseDelegateMultiAdapter<String, BaseViewHolder>() {

    private var onItemClick: ((Int) -> Unit)? = null
    fun setItemClick(onItemClick: (Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    private var onAddItemClick: (() -> Unit)? = null
    fun setAddItemClick(onAddItemClick: () -> Unit) {
        this.onAddItemClick = onAddItemClick
    }

    private var onDeleteClick: ((path: String, position: Int) -> Unit)? = null
    fun setDeleteClick(onDeleteClick: (path: String, position: Int) -> Unit) {
        this.onDeleteClick = onDeleteClick
    }

    init {
        // The placeholder entry is shown as the "add" cell, everything else as a photo
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<String>() {
            override fun getItemType(data: List<String>, position: Int): Int {
                // Matching is by string equality, so a real path equal to the placeholder would
                // also render as an add cell.
                return if (data[position] == PhotoPlaceHolder) TYPE_ADD else TYPE_PHOTO
            }
        })
        getMultiTypeDelegate()?.addItemType(
            TYPE_ADD, R.layout.item_idea_album_add
        )?.addItemType(
            TYPE_PHOTO, R.layout.item_idea_photo
        )
    }

    override fun getDefItemCount(): Int {
        // -1 means no cap: every item is shown, and convert hides the delete buttons.
        if (maxPhotoCount == -1) return super.getDefItemCount()
        // Items past the cap are not displayed. For example, maxPhotoCount 9 with 10 entries shows
        // only the first 9, so a placeholder appended after nine photos stays hidden.
        return data.size.coerceAtMost(maxPhotoCount)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // Grid cells fill their column width; otherwise each cell is a fixed 100dp square.
        holder.itemView.layoutParams = if (isGrid) {
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            ViewGroup.LayoutParams(100.dp2Px(), 100.dp2Px())
        }
        if (holder.itemViewType == TYPE_ADD) {
            holder.itemView.click {
                onAddItemClick?.invoke()
            }
        } else {
            val ivThumb = holder.getView<ImageView>(R.id.thumb)
            val ivDelete = holder.getView<ImageView>(R.id.ivDelete)
            ivThumb.load(item, cornerRadius = 4.dp2Px())
            if (maxPhotoCount == -1) {
                ivDelete.gone()
            } else {
                ivDelete.click {
                    // The position is read when tapped rather than at bind time, so it stays
                    // correct after earlier items are removed.
                    onDeleteClick?.invoke(item, holder.bindingAdapterPosition)
                }
            }
            holder.itemView.click {
                onItemClick?.invoke(holder.bindingAdapterPosition)
            }
        }
    }

    companion object {
        const val NOT_ACTION = -1
        const val PhotoPlaceHolder = "photo_placeHolder"
        const val TYPE_ADD = 0
        const val TYPE_PHOTO = 1
    }
}
