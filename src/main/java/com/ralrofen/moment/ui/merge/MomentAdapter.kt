/*
 * Binds one moment per row: author, text, counts, one picture, and the like state. Taps route
 * three ways: the picture opens the video screen or acts as a row tap, the heart toggles the like,
 * and the row opens detail.
 */
package com.ralrofen.moment.ui.merge

import android.content.Intent
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.action.needVerify
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.go
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.moment.R
import com.ralrofen.moment.likeMoment
import com.ralrofen.moment.ui.detail.MomentVideoActivity

/** Rows of a moments feed: author, text, first picture or video cover, likes and comments. */
class MomentAdapter : BaseQuickAdapter<TimeLineEntity, BaseViewHolder>(R.layout.item_moments) {
    override fun convert(holder: BaseViewHolder, item: TimeLineEntity) {
        // Only the first attachment is shown; without one the picture is hidden.
        val first = item.attachments.firstOrNull()
        holder.setText(R.id.tvName, item.username).setText(R.id.tvContent, item.timelineDes)
            .setText(R.id.tv_like_count, "${item.likedCnt}").setText(R.id.tvCommentCount, "${item.commentsCount}")
        holder.getView<ImageView>(R.id.ivAvatar).load(item.avatar, isCircle = true)
        holder.getView<ImageView>(R.id.photo).apply {
            visible(first != null)
            // A cover's url is preferred over the attachment's own url.
            load(first?.cover?.url ?: first?.url)
            // A video plays in the video screen.
            click {
                // A non-video picture forwards to the row's click, which opens detail; a video
                // passes the whole moment as JSON.
                if (first?.video == null) holder.itemView.performClick()
                else context.startActivity(Intent(context, MomentVideoActivity::class.java).putExtra("key_moment_entity", JsonUtil.toJson(item)))
            }
        }
        holder.getView<ImageView>(R.id.ivLike).apply {
            // The heart is selected only when liked is 1.
            isSelected = item.liked == 1
            click {
                // The like toggles: liked 1 sends an unlike, and any other value sends a like.
                // One's own moments skip needVerify.
                val like = { likeMoment(item, item.liked != 1) }
                if (item.userId == UserManager.getInstance().user?.userId) like() else context.needVerify(block = like)
            }
        }
        // The row opens detail by timelineId.
        holder.itemView.click { go("/moment/momentDetail") { withString("moment_id", item.timelineId) } }
    }
}
