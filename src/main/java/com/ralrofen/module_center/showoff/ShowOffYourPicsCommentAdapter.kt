/*
 * Binds each ProfilePhotoCommentEntity into a comment row with avatar, name, comment text and
 * moderation controls. The adapter never edits its own data. Block, unblock, report, hide and
 * unhide taps go to the constructor callbacks with the row's layout position, and the owner
 * updates the list. On every bind, the signed-in user from UserManager is compared with profId and
 * the comment's userId to decide which controls appear.
 */
package com.ralrofen.module_center.showoff

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.util.StringUtils
import com.ralrofen.common.util.UserHelper
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.clicks
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R

/**
 * profId is the post owner's id, compared as a string with the signed-in user's id. Callbacks
 * receive a list position, not an entity id.
 */
class ShowOffYourPicsCommentAdapter(
    private val profId: Int,
    val blockUser: (index: Int) -> Unit,
    val reportUser: (index: Int) -> Unit,
    val unblockUser: (index: Int) -> Unit,
    val hideComment: (index: Int) -> Unit,
    val unHideComment: (index: Int) -> Unit,
) :
    BaseQuickAdapter<ProfilePhotoCommentEntity, BaseViewHolder>(R.layout.item_show_off_your_pics_comment) {

    override fun convert(holder: BaseViewHolder, item: ProfilePhotoCommentEntity) {
        val layerComment: View = holder.getView(R.id.layer_comment)
        val layerAvatar: View = holder.getView(R.id.layer_avatar)
        val tvComment: TextView = holder.getView(R.id.tvComment)
        val tvAge: TextView = holder.getView(R.id.tv_age)
        val tvName: TextView = holder.getView(R.id.tvName)
        val ivAvatar: ImageView = holder.getView(R.id.iv_avatar)
        val ivDelete: ImageView = holder.getView(R.id.iv_delete)
        val ivMore: ImageView = holder.getView(R.id.more)
        val tvHideStatus: TextView = holder.getView(R.id.tvHideStatus)

        // 屏蔽用户
        val isBlocked = (UserHelper.userIsHideForMe(item) ||
                item.isBlockedMe || item.isSupport || item.isBlocked) && !item.isSelf
        //性别
        val gender = TypeConfig.instance.typeGender.getValueByKey(item.gender)
        //年龄
        val age = item.age

        // With age 25 the text becomes "25, " followed by the gender. With age 0 and a known
        // gender it starts with ", ".
        tvAge.text = StringBuilder().apply {
            if (age > 0) {
                append(age)
            }
            if (gender.isNotEmpty()) {
                append(", ").append(gender)
            }
        }
        tvAge.visible(false)

        // For a blocked row the avatar URL is replaced by the same drawable used as placeholder
        // and error image.
        ivAvatar.load(
            if (isBlocked) com.ralrofen.common.R.drawable.svg_man_circle else item.avatar,
            "option_circle",
            false,
            com.ralrofen.common.R.drawable.svg_man_circle,
            com.ralrofen.common.R.drawable.svg_man_circle,
            isAvatar = true
        )

        tvName.text = StringUtils.deleteSugar(item.username)

        // Both branches set a color because holders are recycled. Otherwise a reused row could
        // keep the grey of a blocked comment.
        if (isBlocked) {
            tvName.setTextColor(tvName.context.color(com.ralrofen.common.R.color.color_888888))
        } else {
            tvName.setTextColor(tvName.context.color(com.ralrofen.common.R.color.text_theme))
        }

        listOf(tvName, ivAvatar).clicks {
            goProfile(userId = item.userId, from = "Profile_Comment")
        }

        // The block label and action come from the item captured at bind time. The position is
        // read when tapped, so it follows later moves of the row.
        ivMore.click {
            val builder = MoreDialog.Builder(it.context)
                .addItem(
                    MoreDialog.Item(
                        com.ralrofen.common.R.drawable.ic_block,
                        if (item.isBlocked) string(com.ralrofen.common.R.string.label_unblock)
                        else string(com.ralrofen.common.R.string.label_block)
                    ) to {
                        if (item.isBlocked) {
                            unblockUser.invoke(holder.layoutPosition)
                        } else {
                            blockUser.invoke(holder.layoutPosition)
                        }
                    }
                ).addReportItem {
                    reportUser.invoke(holder.layoutPosition)
                }
            builder.cancelButton().build().show()
        }

        val user: UserEntity? = UserManager.instance.user
        val userId = user?.userId
        // hasBlocked is true when the item is not blocked. Normal rows then show tvComment, and
        // blocked rows show layerComment instead.
        val hasBlocked = !item.isBlocked//标志是屏蔽列表还是正常的列表
        // With profId 42 and the signed-in userId "42", the viewer owns the post.
        val userSelf = profId.toString() == userId//是否为当前用户自己

        tvComment.text = StringUtils.deleteSugar(item.commentContent)
        layerAvatar.visible(false)
        layerComment.visible(!hasBlocked)
        tvComment.visible(hasBlocked)
        // userSelf takes opposite values in these two checks, so ivMore and tvHideStatus never
        // show together. Neither shows on the viewer's own comment.
        ivMore.visible(!userSelf && userId != item.userId)//别人主贴且别人评论操作按钮才显示
        tvHideStatus.visible(userSelf && userId != item.userId)//自己主贴且别人评论才显示隐藏功能
        // A hiddenByPid of 1 offers Unhide, and any other value offers Hide.
        if (item.hiddenByPid == 1) {
            tvHideStatus.text = string(com.ralrofen.common.R.string.label_unHide)
        } else {
            tvHideStatus.text = string(com.ralrofen.common.R.string.label_Hide)
        }
        tvHideStatus.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tvHideStatus.click {
            // Only 0 calls hideComment. Every other value calls unHideComment.
            if (item.hiddenByPid == 0) {
                hideComment.invoke(holder.layoutPosition)
            } else {
                unHideComment.invoke(holder.layoutPosition)
            }
        }
        // The delete icon needs a signed-in, non-empty user id that matches the comment's author.
        ivDelete.visible(
            !userId.isNullOrEmpty() &&
                    userId == item.userId
        )
    }
}
