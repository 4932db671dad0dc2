/*
 * Shows a popup list of filter or sort choices with a check icon beside the current one. The
 * isCenterArrow flag picks which of two layouts to inflate. The popup and its adapter each keep
 * the current entity. Both item clicks and notifyChoosePosition update the two copies together and
 * then redraw the list. Only picking a different key calls onChooseItem, and every item tap closes
 * the popup.
 */
package com.ralrofen.common.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.UIHelper

// The adapter's data setter is internal to the adapter library.
@Suppress("INVISIBLE_SETTER")
class FilterPopupWindow(
    mContext: Context,
    filterList: List<FilterSortTypeEntity>,
    currentSortTypeEntity: FilterSortTypeEntity,
    onChooseItem: (FilterSortTypeEntity) -> Unit = {},
    isCenterArrow: Boolean = false
) : PopupWindow(mContext) {
    private val rvSortBy: RecyclerView
    private val upRightTriangle: View
    var currentSortTypeEntity = currentSortTypeEntity

    /** For callers passing onChooseItem as a trailing lambda. */
    constructor(mContext: Context, filterList: List<FilterSortTypeEntity>, currentSortTypeEntity: FilterSortTypeEntity, onChooseItem: (FilterSortTypeEntity) -> Unit) :
        this(mContext, filterList, currentSortTypeEntity, onChooseItem, false)

    init {
        val contentView = when (isCenterArrow) {
            true -> UIHelper.inflate(mContext, R.layout.popwindow_filter_center)
            else -> UIHelper.inflate(mContext, R.layout.popwindow_filter)
        }
        setContentView(contentView)
        // Passing 0 for both specs measures with no size limit, so the content's measured size can
        // be read before the popup is shown.
        this.contentView.measure(0, 0)
        // A transparent background, together with focusable and outside-touchable, lets a tap
        // outside the popup close it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isFocusable = true
        isOutsideTouchable = true
        rvSortBy = contentView.findViewById(R.id.rvSortBy)
        upRightTriangle = contentView.findViewById(R.id.upRightTriangle)
        rvSortBy.layoutManager = LinearLayoutManager(mContext)
        val adapter = FilterSortAdapter(this.currentSortTypeEntity)
        // The adapter gets its own mutable copy in the same order as filterList, so click
        // positions index filterList directly.
        adapter.data = filterList.toMutableList()
        adapter.setOnItemClickListener { _, _, position ->
            if (this.currentSortTypeEntity.key != filterList[position].key) {
                this.currentSortTypeEntity = filterList[position]
                adapter.sortTypeEntity = filterList[position]
                onChooseItem(filterList[position])
                adapter.notifyDataSetChanged()
            }
            dismiss()
        }
        rvSortBy.adapter = adapter
    }

    // Updates the check mark from outside without calling onChooseItem.
    fun notifyChoosePosition(sortTypeEntity: FilterSortTypeEntity){
        currentSortTypeEntity = sortTypeEntity
        rvSortBy.adapter?.let {
            (it as FilterSortAdapter).sortTypeEntity = currentSortTypeEntity
            it.notifyDataSetChanged()
        }

    }

    fun translationArrow(horizontalDp: Int) {
        val layoutParams = upRightTriangle.layoutParams as ConstraintLayout.LayoutParams
        // Takes dp, so 12 moves the arrow's end margin to 12 dp in pixels.
        layoutParams.marginEnd = horizontalDp.dp2Px()
    }

    // Width is in pixels. The params are assigned back so the list is laid out again.
    fun setPopWidth(width: Int) {
        val layoutParams = rvSortBy.layoutParams
        layoutParams.width = width
        rvSortBy.layoutParams = layoutParams
    }

    class FilterSortAdapter(sortTypeEntity: FilterSortTypeEntity) :
        BaseQuickAdapter<FilterSortTypeEntity, BaseViewHolder>(
            R.layout.item_moment_blog_sort
        ) {
        var sortTypeEntity = sortTypeEntity
        override fun convert(holder: BaseViewHolder, item: FilterSortTypeEntity) {
            holder.getView<TextView>(R.id.tvSort).text = item.key
            val view = holder.getView<ImageView>(R.id.ivChoice)
            // The check shows when the key or the value matches the selected entity. invisible
            // keeps the icon's space, so the text does not shift between rows.
            if (sortTypeEntity.key == item.key || sortTypeEntity.value == item.value) {
                view.visible()
            } else {
                view.invisible()
            }

        }
    }

}
