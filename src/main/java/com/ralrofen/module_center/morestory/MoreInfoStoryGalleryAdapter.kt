/*
 * Backs a RecyclerView photo gallery in which each String is an image reference, except
 * PhotoPlaceHolder entries, which bind as the add cell. The delegate picks a layout from each
 * item's value, convert wires that type's clicks, and callers register handlers through the
 * setters. A maxPhotoCount of -1 turns off both the item cap and the delete action.
 */
package com.ralrofen.module_center.morestory

import android.view.View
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

class MoreInfoStoryGalleryAdapter(
    private val maxPhotoCount: Int,
    private val isGrid: Boolean = false,
) :
    BaseDelegateMultiAdapter<String, BaseViewHolder>() {

    companion object {
        const val NOT_ACTION = -1

        const val TYPE_ADD = 0
        const val TYPE_PHOTO = 1

        const val PhotoPlaceHolder = "photo_placeHolder"
    }

    /**
     * Handlers are looked up only when a click happens, so setting them after items are bound
     * still takes effect; until set, clicks do nothing.
     */
    private var onItemClick: ((Int) -> Unit)? = null
    private var onAddItemClick: (() -> Unit)? = null
    private var onDeleteClick: ((String, Int) -> Unit)? = null



    init {
        // The placeholder entry is shown as the "add photo" cell
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<String>() {
            override fun getItemType(data: List<String>, position: Int): Int {
                return if (data[position] == PhotoPlaceHolder) TYPE_ADD else TYPE_PHOTO
            }
        })
        getMultiTypeDelegate()?.addItemType(TYPE_ADD, R.layout.item_idea_album_add)
            ?.addItemType(TYPE_PHOTO, R.layout.item_idea_photo)
    }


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
     * Caps the displayed count without trimming data: with maxPhotoCount 9 and 12 entries, only
     * the first 9 are bound, while -1 keeps the library's own count.
     */
    override fun getDefItemCount(): Int {
        if (maxPhotoCount == -1) return super.getDefItemCount()
        val size = data.size
        return size.coerceAtMost(maxPhotoCount)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // Params are reset on every bind because holders are recycled; grid mode fills the column
        // width, otherwise each cell is a fixed 100dp square.
        holder.itemView.layoutParams = if (isGrid) {
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        } else {
            ViewGroup.LayoutParams(
                dp2Px(100),
                dp2Px(100),
            )
        }
        if (holder.itemViewType == TYPE_ADD) {
            holder.itemView.click {
                onAddItemClick?.invoke()
            }
        } else {

            val thumb = holder.getView<ImageView>(R.id.thumb)
            val ivDelete = holder.getView<ImageView>(R.id.ivDelete)

            thumb.load(
                item,
                false,
                cornerRadius = dp2Px(4),
            )

            if (maxPhotoCount == -1) {
                ivDelete.gone()
            } else {
                ivDelete.click {
                    // The position is read at click time, not captured at bind, so it reflects
                    // removals since; it may be RecyclerView.NO_POSITION if the item is gone.
                    onDeleteClick?.invoke(item, holder.bindingAdapterPosition)
                }
            }

            holder.itemView.click {
                onItemClick?.invoke(holder.bindingAdapterPosition)
            }
        }
    }


}
