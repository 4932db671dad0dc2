/*
 * Binds STD question rows: an underlined type label, a capitalized date, the title, an expandable
 * description, a heart selected by vote status, and vote and answer counts that stay blank when
 * not positive. Each item keeps its own expand flag, so its state survives view recycling.
 */
package com.ralrofen.module_center.std

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.StdQuestionItemEntity
import com.ralrofen.common.extend.toIntExt
import com.ralrofen.common.extend.underline
import com.ralrofen.common.widget.ExpandableTextView
import com.ralrofen.libs.extend.firstLetterUppercase
import com.ralrofen.module_center.R

class StdQuestionAdapter : BaseQuickAdapter<StdQuestionItemEntity, BaseViewHolder>(R.layout.item_std_question_view)
{
    override fun convert(holder: BaseViewHolder, item: StdQuestionItemEntity)
    {
        // Matching ignores case, so "other std" also becomes "Other STD(s)".
        if (item.stdType.equals("Other STD", true))
        {
            holder.setText(R.id.stdType, "Other STD(s)")
        }
        else
        {
            holder.setText(R.id.stdType, item.stdType)
        }

        holder.setText(R.id.questionTime, item.postedDate.firstLetterUppercase())
        holder.setText(R.id.questionTitle, item.questionTitle)

        val questionContent = holder.getView<ExpandableTextView>(R.id.questionContent)
        val userName = holder.getView<TextView>(R.id.userName)

        // Restores this item's saved expand state, because a recycled view may still hold another
        // item's state.
        questionContent.setCollapsed(!item.expand)
        questionContent.setOriginalText(item.questionDesc)
        questionContent.setOnClickListener {
            // Records the state the toggle will produce: expanded before the click means collapsed
            // after it.
            item.expand = !questionContent.expanded
            questionContent.toggle()
        }
        holder.getView<TextView>(R.id.stdType).underline()

        val tvHeart = holder.getView<TextView>(R.id.tvHeart)

        if (item.votedStatus == "1")
        {
            tvHeart.isSelected = true
        }
        else
        {
            tvHeart.isSelected = false
        }

        tvHeart.text = numberStr(item.questionVotedCnt)
        holder.setText(R.id.tvMessage, numberStr(item.answerCnt))
    }

    // Counts that are not positive are shown as blank.
    private fun numberStr(value: String): String
    {
        // For example, "3" stays "3", while "0" gives an empty label.
        return if (value.toIntExt() > 0) value else ""
    }
}
