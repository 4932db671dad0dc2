/*
 * Binds each comment of a treatment story to a row with an avatar, a name and the comment text. It
 * sets no click handlers, so any action behind the more button must be wired elsewhere.
 */
package com.ralrofen.module_center.treatment

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.TreatmentStoryComment
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.util.StringUtils
import com.ralrofen.libs.extend.replaceBlankLeaveOne
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R

class StdTreatmentStoryCommentAdapter :
    BaseQuickAdapter<TreatmentStoryComment, BaseViewHolder>(R.layout.item_std_treatment_story_comment) {

    override fun convert(holder: BaseViewHolder, item: TreatmentStoryComment) {

        val ivAvatar = holder.getView<ImageView>(R.id.ivAvatar)
        val tvUserName = holder.getView<TextView>(R.id.tvUserName)
        val tvCommentContent = holder.getView<TextView>(R.id.tvCommentContent)

        val ibMore = holder.getView<ImageButton>(R.id.ibMore)
        // Unlike the story list, the more button shows only on the current user's own comments.
        ibMore.visible(item.userId == UserManager.instance.user?.userId)

        // Hidden commenters get the same fallback image as the placeholder and error, so a hidden
        // avatar looks like a failed load.
        ivAvatar.load(
            if (item.needHidden()) com.ralrofen.common.R.drawable.svg_man_circle else item.avatar,
            "option_circle",
            false,
            placeholder = com.ralrofen.common.R.drawable.svg_man_circle,
            error = com.ralrofen.common.R.drawable.svg_man_circle
        )
        tvUserName.text = StringUtils.deleteSugar(item.username)
        // The content goes through deleteSugar and then replaceBlankLeaveOne("\n") before it is
        // shown.
        tvCommentContent.text =
            StringUtils.deleteSugar(item.content).replaceBlankLeaveOne("\n")
    }
}
