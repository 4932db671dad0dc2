/*
 * Binds each coin-spending record to a row: the formatted time, a theme-colored line whose tap is
 * handled by a ProfileOrUnavailableAction built from that record, and the deducted amount with a
 * minus sign.
 */
package com.ralrofen.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.CoinsSpentRecordEntity
import com.ralrofen.common.util.DateUtils
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.user.R

class CoinsSpentRecordAdapter :
    BaseQuickAdapter<CoinsSpentRecordEntity, BaseViewHolder>(R.layout.item_coins_spent_record) {


    override fun convert(holder: BaseViewHolder, item: CoinsSpentRecordEntity) {
        // created is multiplied by 1000 before formatting, so a value of 12 reaches the formatter
        // as 12000.
        holder.setText(R.id.tvTime, DateUtils.getConversationTime(item.created * 1000))

        val tvContent: TextView = holder.getView(R.id.tvContent)
        val content = String.format(string(R.string.label_spend_coins_view_user), item.coins.toString())
        val textColor = color(context, com.ralrofen.common.R.color.text_theme_protocol)
        tvContent.buildSpannableString {
            addText(content) {
                setColor(textColor)
                onClick(ProfileOrUnavailableAction(item))
            }
        }

        // Only amounts above 1 take the plural: 3 shows "-3 coins", while 1, 0 or a negative
        // amount use "coin".
        if (item.coins > 1) {
            holder.setText(R.id.tvCoins, "-" + item.coins + " coins")
        } else {
            holder.setText(R.id.tvCoins, "-" + item.coins + " coin")
        }
    }


}
