/*
 * Shows a popup list of sort options, marks the selected one with a check icon, and reports a
 * newly picked option through onChooseItem. The window inflates its layout and fills rvSortBy with
 * a FilterSortAdapter. That adapter draws entries whose key is the divider marker with their own
 * layout and no text. Tapping a real entry closes the popup, and only a change of key updates the
 * selection held by both the window and the adapter. Callers keep the check mark in step through
 * notifyChoosePosition, and notifyChangeDataList removes divider rows for gold users.
 */
package com.ralrofen.common.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.UIHelper

class FirstDateIdeaFilterPopWindow(
    mContext: Context,
    var filterList: List<FilterSortTypeEntity>,
    var currentSortTypeEntity: FilterSortTypeEntity,
    onChooseItem: (FilterSortTypeEntity) -> Unit = {}
) :
    PopupWindow(mContext) {

    private val view: View =
        UIHelper.inflate(mContext, R.layout.popwindow_filter_center)
    // This first adapter is replaced in the second init block by the one attached to rvSortBy, so
    // notifyChangeDataList updates the list that is shown.
    private var adapter: FilterSortAdapter = FilterSortAdapter(currentSortTypeEntity)

    init {
        contentView = view
        // Measuring with unspecified specs gives the content its natural size before the window is
        // shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // A zero-colour (fully transparent) background drawable is set together with
        // isOutsideTouchable so a touch outside the content can close the popup.
        setBackgroundDrawable(
            ColorDrawable(
                0
            )
        )
        isFocusable = true
        isOutsideTouchable = true
    }

    // These lookups sit before the second init block because Kotlin runs property initializers and
    // init blocks in declaration order.
    private val rvSortBy: RecyclerView = view.findViewById(R.id.rvSortBy)
    private val upRightTriangle: View = view.findViewById(R.id.upRightTriangle)

    init {
        rvSortBy.layoutManager = LinearLayoutManager(mContext)
        val adapter = FilterSortAdapter(currentSortTypeEntity)
        adapter.setNewInstance(filterList as MutableList<FilterSortTypeEntity>)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Divider rows can't be selected, so tapping one leaves the popup open.
            if (item.key == FilterSortAdapter.dividingLine) return@setOnItemClickListener
            // The popup closes on every real tap, including a tap on the entry already chosen.
            dismiss()
            // For example, with "Newest" selected, tapping "Newest" only closes the popup, while
            // tapping "Nearest" fires the callback once and redraws the check marks.
            if (currentSortTypeEntity.key != item.key) {
                currentSortTypeEntity = item
                adapter.sortTypeEntity = item
                onChooseItem(item)
                adapter.notifyDataSetChanged()
            }
        }
        this.adapter = adapter
        rvSortBy.adapter = adapter
    }

    fun notifyChangeDataList() {
        // Only a gold user gets a list without dividers, and a null user changes nothing.
        if (UserManager.getInstance().user?.isGold == true) {
            // setList receives a new filtered list, so filterList itself keeps its divider
            // entries.
            adapter.setList(filterList.filter {
                it.key != FilterSortAdapter.dividingLine
            })
        }
    }

    fun notifyChoosePosition(sortTypeEntity: FilterSortTypeEntity) {
        currentSortTypeEntity = sortTypeEntity
        // The cast relies on the init block having attached a FilterSortAdapter.
        rvSortBy.adapter?.apply {
            (this as FilterSortAdapter).sortTypeEntity = currentSortTypeEntity
            notifyDataSetChanged()
        }
    }

    class FilterSortAdapter(var sortTypeEntity: FilterSortTypeEntity) :
        BaseDelegateMultiAdapter<FilterSortTypeEntity, BaseViewHolder>() {
        override fun getItemCount() = data.size

        companion object {
            const val dividingLine = "dividingLine"
        }

        override fun convert(holder: BaseViewHolder, item: FilterSortTypeEntity) {
            when (item.key) {
                dividingLine -> {
                }
                else -> {
                    holder.getView<TextView>(R.id.tvSort).text = item.key
                    val view = holder.getView<ImageView>(R.id.ivChoice)
                    // An entry is checked when either its key or its value matches, so two entries
                    // that share a value would both show the check.
                    if (sortTypeEntity.key == item.key || sortTypeEntity.value == item.value) {
                        view.visible()
                    } else {
                        view.invisible()
                    }
                }
            }
        }

        init {
            setMultiTypeDelegate(object : BaseMultiTypeDelegate<FilterSortTypeEntity>() {
                // Type 0 is a divider and 1 is an option, and these numbers must match the
                // addItemType registrations below.
                override fun getItemType(data: List<FilterSortTypeEntity>, position: Int): Int {
                    return if (data[position].key == dividingLine) {
                        0
                    } else {
                        1
                    }
                }
            })
            getMultiTypeDelegate()?.addItemType(0, R.layout.item_dividing_line_sort)
                ?.addItemType(1, R.layout.item_moment_blog_sort)
        }
    }

    fun translationArrow(horizontalDp: Int) {
        val layoutParams = upRightTriangle.layoutParams as ConstraintLayout.LayoutParams
        // The arrow's end margin is given in dp and converted to pixels.
        layoutParams.marginEnd = horizontalDp.dp2Px()
    }
}
