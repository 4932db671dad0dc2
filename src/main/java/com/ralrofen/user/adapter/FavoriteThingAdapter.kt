/*
 * Shows tag groups, one row per parent type, with each group's child tags laid out as checkboxes
 * in a flow layout. The layout starts folded to three lines and has a more/less toggle. Selection
 * is kept in one list that every row shares, so the ten-tag cap counts across all groups.
 * setSelectTag seeds that list from ids, each tap updates it and reports through the change
 * callback, and checked state is read from it whenever a row's tags are rebuilt.
 */
package com.ralrofen.user.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.config.TypeEntity
import com.ralrofen.common.data.config.TypeLevelEntity
import com.ralrofen.common.widget.FlowLayout
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.user.R

class FavoriteThingAdapter : BaseQuickAdapter<TypeLevelEntity, BaseViewHolder>(R.layout.item_favorite_thing) {

    /**
     * Shared by every group; getSelectTagList hands out this same list.
     */
    private val selectFavTagList: MutableList<TypeEntity> = ArrayList() //收藏的标签

    fun getSelectTagList(): List<TypeEntity> = selectFavTagList

    //选中标签改变
    private var onTagSelectChangeCallback: ((Boolean, TypeEntity) -> Unit)? = null

    fun setOnTagSelectChangeCallback(callback: (Boolean, TypeEntity) -> Unit) {
        onTagSelectChangeCallback = callback
    }

    /**
     * ** 初始化选中标签
     *
     * @param selectTagIds 选中标签ids
     */
    fun setSelectTag(selectTagIds: List<Long>) {
        // Walks every child of every loaded group, appends those whose key is among the ids, then
        // redraws so the checkboxes reflect them. Data must be set first, since an empty list
        // matches nothing.
        data.forEach {
            it.child.forEach {
                if (selectTagIds.contains(it.key)) {
                    selectFavTagList.add(it)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: TypeLevelEntity) {
        val tvName = holder.getView<TextView>(R.id.tv_fav_thing_name)
        val tvFlowMore = holder.getView<TextView>(R.id.tv_flow_more)
        val flowLayout = holder.getView<FlowLayout>(R.id.flow_fav_thing)

        tvName.text = item.parent.value
        // 初始化流布局
        initFlowLayout(flowLayout, tvFlowMore, item.child)
    }

    /**
     * ** 初始化流布局
     * @param flowLayout 流布局
     * @param tvFlowMore 收起
     * @param dataList 数据源
     */
    private fun initFlowLayout(flowLayout: FlowLayout, tvFlowMore: TextView, dataList: List<TypeEntity>) {
        initFlowData(flowLayout, dataList)//初始化流布局数据
        // The line count is only known once the flow layout has laid out, so the fold decision
        // waits for that layout. The listener removes itself so later layouts do not fold the row
        // again.
        flowLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                val listLine = flowLayout.lineNumList
                // 初次进来行数大于折叠行数才显示更多按钮
                if (listLine.size > FOLD_LINE) {
                    tvFlowMore.visible()
                    flowLayout.specifyLines(FOLD_LINE)//特定行数
                } else {
                    tvFlowMore.gone()
                }
            }
        })
        // The tag holds the expansion state: false means folded, and each click flips it.
        tvFlowMore.tag = false
        tvFlowMore.text = "more >>"
        tvFlowMore.click {
            val tag = tvFlowMore.tag as Boolean
            val maxLine: Int
            if (tag) {
                tvFlowMore.text = "more >>"
                maxLine = FOLD_LINE
            } else {
                tvFlowMore.text = "less >>"
                // The tag count serves as the expanded line limit, giving at least as many lines
                // as there are tags.
                maxLine = dataList.size
            }
            tvFlowMore.tag = !(tvFlowMore.tag as Boolean)
            // 点击展开时让隐藏的数据显示出来
            flowLayout.specifyLines(maxLine)
            // Views are rebuilt after the limit changes, so hidden tags are inflated again with
            // their current checked state.
            initFlowData(flowLayout, dataList)//初始化数据
        }
    }

    /**
     * ** 初始化流布局数据
     * @param flowLayout 流布局
     * @param dataList 数据源
     */
    internal fun initFlowData(flowLayout: FlowLayout, dataList: List<TypeEntity>) {
        flowLayout.removeAllViews()
        dataList.forEach { item ->
            val itemView = UIHelper.inflate(context, R.layout.item_choose_tag)
            val lnlContent = itemView.findViewById<LinearLayout>(R.id.lnlContent)
            val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)
            checkBox.text = item.value
            checkBox.isChecked = selectFavTagList.contains(item)
            lnlContent.click {
                // A tap is ignored only when ten tags are already chosen and this one is
                // unchecked. Unchecking is always allowed: with ten chosen, tapping a checked tag
                // drops the count to nine.
                if (!(selectFavTagList.size >= 10 && !checkBox.isChecked)) {
                    checkBox.isChecked = !checkBox.isChecked
                    val isSelect = checkBox.isChecked
                    if (isSelect) {
                        selectFavTagList.add(item)
                    } else {
                        selectFavTagList.remove(item)
                    }
                    onTagSelectChangeCallback?.invoke(isSelect, item)
                }
            }
            flowLayout.addView(itemView)
        }
    }

    companion object {
        private const val FOLD_LINE = 3
    }
}
