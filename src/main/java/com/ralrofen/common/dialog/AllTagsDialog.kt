/*
 * Shows every tag from dataList as a bottom-sheet list and marks the ones found in selectList.
 * Tapping a row adds the tag to selectList or removes it, and reports the change through
 * itemClickCallback. Because selectList is the list the caller passed in, the caller sees these
 * edits directly. allContentLength starts at contentLength and changes as tags are picked, and an
 * addition is refused if it would push that length past contentMaxLength. An addition is also
 * refused once MAX_SELECT_SIZE tags are selected.
 */
package com.ralrofen.common.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.TagEntity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible

class AllTagsDialog(
    context: Context,
    // 用于判断输入的content是否超过内容上限
    private val contentLength: Int,
    // 内容上限长度
    private val contentMaxLength: Int,
    // 所有tags
    private val dataList: MutableList<TagEntity>,
    // 已经选择的tags
    private val selectList: MutableList<TagEntity>,
    // 点击tag后的回调
    private val itemClickCallback: (TagEntity, isDelete: Boolean) -> Unit
) : BottomSheetDialog(context, R.style.MoreDialog_Sheet) {

    /**
     * Moves by descr.length + 1 for each tag added or removed. For example, with contentLength 90
     * and contentMaxLength 100, a 6-character tag makes it 97 and is accepted, while a following
     * 4-character tag would make it 102, so it is refused and the value stays 97.
     */
    private var allContentLength = contentLength

    companion object {
        /**
         * Upper bound on selectList.size, checked only when a tag is being added.
         */
        const val MAX_SELECT_SIZE = 20
    }

    // 最多添加tag次数限制
    private val totalTagMaxTimes = 20

    private val maxTagDialog: MaxTagReminderDialog by lazy {
        MaxTagReminderDialog(context, string(R.string.max_tag_reached), string(R.string.max_tag_reached_detail))
    }

    private val tvCancel: TextView by bind(R.id.tv_cancel)
    private val rvTags: RecyclerView by bind(R.id.rv_all_tags)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_all_tags)

        rvTags.apply {
            layoutManager = LinearLayoutManager(context)
            val adapter = TagsAdapter()
            adapter.setNewInstance(dataList)
            this.adapter = adapter
        }

        tvCancel.click {
            dismiss()
        }
    }

    /**
     * Builds a new reminder dialog on every call.
     */
    private fun showMaxTagTipDialog() {
        MaxTagReminderDialog(context, string(R.string.max_tag_reached), string(R.string.max_tag_reached_detail)).show()
    }

    inner class TagsAdapter : BaseQuickAdapter<TagEntity, BaseViewHolder>(R.layout.item_all_tags) {
        override fun convert(holder: BaseViewHolder, item: TagEntity) {
            val tvContent = holder.getView<TextView>(R.id.tv_item_tag_content)
            val ivSelect = holder.getView<ImageView>(R.id.iv_item_tag_select)

            tvContent.text = item.descr
            // contains relies on TagEntity equality, so equals decides which rows show the check
            // mark.
            ivSelect.visible(selectList.contains(item))

            holder.itemView.click {
                if (selectList.contains(item)) {
                    selectList.remove(item)
                    // Removing a tag gives back its length plus the one extra character it was
                    // charged.
                    allContentLength = allContentLength - item.descr.length - 1
                    itemClickCallback.invoke(item, true)
                } else {
                    // The length is added before any check, so each refusal branch below subtracts
                    // the same amount to undo it.
                    allContentLength = allContentLength + item.descr.length + 1
                    if (allContentLength > contentMaxLength) {
                        allContentLength = allContentLength - item.descr.length - 1
                        // Over the limit the tap is ignored: no callback, no message, and no
                        // redraw because nothing changed.
                        return@click
                    } else {
                        // The cap is checked only after the length check passes, so a tag that is
                        // too long shows no reminder even when the cap is reached.
                        if (selectList.size >= MAX_SELECT_SIZE) {
                            allContentLength = allContentLength - item.descr.length - 1
                            showMaxTagTipDialog()
                        } else {
                            selectList.add(item)
                            itemClickCallback.invoke(item, false)
                        }
                    }
                }
                // Redraws every row so the check marks match selectList after an add or a remove.
                notifyDataSetChanged()
            }
        }
    }
}
