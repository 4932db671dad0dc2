/*
 * Binds answer rows to the item_std_answer_view layout: posted date, expandable answer text, a
 * heart icon with vote count, and an author name and avatar picked from the counselor and
 * anonymity flags. A delete control appears only on the signed-in user's own answers. The string
 * flags count as set only when they equal "1".
 */
package com.ralrofen.module_center.std

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.StdAnswerEntity
import com.ralrofen.common.extend.setDrawables
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.widget.ExpandableTextView
import com.ralrofen.libs.extend.string
import com.ralrofen.module_center.R

class StdAnswerAdapter : BaseQuickAdapter<StdAnswerEntity, BaseViewHolder>(R.layout.item_std_answer_view)
{
    override fun convert(holder: BaseViewHolder, item: StdAnswerEntity)
    {
        holder.setText(R.id.questionTime, item.postedDate)

        val tvHeart = holder.getView<TextView>(R.id.tvHeart)
        val userName = holder.getView<TextView>(R.id.userName)
        val userHead = holder.getView<ImageView>(R.id.userHead)
        val questionContent = holder.getView<ExpandableTextView>(R.id.questionContent)

        questionContent.setOriginalText(item.answer)

        if (item.liked == "1")
        {
            tvHeart.setDrawables(com.ralrofen.common.R.drawable.icon_question_heart_select)
        }
        else
        {
            tvHeart.setDrawables(com.ralrofen.common.R.drawable.icon_question_heart_normal)
        }

        // Zero, null or empty vote counts leave the heart label blank, so "0" shows nothing while
        // "12" shows 12.
        val hide = item.voteCnt == "0" || item.voteCnt.isNullOrEmpty()
        tvHeart.text = if (hide) "" else item.voteCnt

        userName.text =
            if (item.anonymously == "1") string(com.ralrofen.common.R.string.setting_privacy_anonymous) else item.userName
        // Clearing first cancels any avatar load still pending for this recycled view, so an old
        // image cannot land over the resource set below.
        Glide.with(context).clear(userHead)
        // Counselor takes priority over anonymity and replaces the name chosen above, even for an
        // anonymous counselor.
        if (item.isCounselor == "1")
        {
            userName.text = string(R.string.label_std_Counselor)
            userHead.setImageResource(com.ralrofen.common.R.drawable.icon_std_counselor)
        }
        else if (item.anonymously == "1")
        {
            userHead.setImageResource(com.ralrofen.common.R.drawable.icon_anonymous_head)
        }
        else
        {
            // Without an avatar URL a default circle drawable is shown; otherwise Glide loads the
            // avatar cropped to a circle.
            if (item.avatar.isEmpty())
            {
                userHead.setImageResource(com.ralrofen.common.R.drawable.svg_man_circle)
            }
            else
            {
                Glide.with(context)
                    .asBitmap()
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .load(item.avatar)
                    .into(userHead)
            }
        }
        // The delete control shows only when authorId equals the current user's id.
        holder.setVisible(R.id.deleteComment, item.authorId == UserManager.getInstance().user?.userId)
    }
}
