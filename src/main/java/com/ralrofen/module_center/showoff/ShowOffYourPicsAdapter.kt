/*
 * Binds each ShowOffPicsEntity to one feed row. A row shows the author's name and avatar (greyed
 * out, with the default avatar, when the profile is hidden), the location, the caption, the
 * picture, up to two comment previews, match and unmatch counters, and a more menu. Like, dislike,
 * block and report are passed back to the caller through the constructor lambdas, while the
 * picture and the comment count open screens themselves. Visibility and colour are set on both
 * sides of each condition, so a recycled holder never keeps the previous row's state.
 */
package com.ralrofen.module_center.showoff

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity
import com.ralrofen.common.data.entity.ShowOffPicsEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.extend.load
import com.ralrofen.common.extend.support2AppName
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.go
import com.ralrofen.common.util.StringUtils
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.formatter
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R
import kotlin.math.min
import com.ralrofen.common.R as CommonR
import com.ralrofen.libs.R as LibsR

/**
 * The like and dislike callbacks receive the item's adapter position, and the block and report
 * callbacks receive the item itself.
 */
class ShowOffYourPicsAdapter(
    private val onPostBtnClick: (ShowOffPicsEntity, String,) -> Unit,
    private val onLikeBtnClick: (Int) -> Unit,
    private val onDisLikeBtnClick: (Int) -> Unit,
    private val goBlock:(ShowOffPicsEntity) -> Unit,
    private val goReport:(ShowOffPicsEntity) -> Unit,
) : BaseQuickAdapter<ShowOffPicsEntity, BaseViewHolder>(R.layout.item_show_off_your_pics) {

    override fun convert(holder: BaseViewHolder, item: ShowOffPicsEntity) {
        val tvUsername = holder.getView<TextView>(R.id.tvUsername)
        tvUsername.text =  StringUtils.deleteSugar(item.userData.username).support2AppName()
        if (item.userData.isHideProfile){
            tvUsername.setTextColor(tvUsername.color(CommonR.color.color_888888))
        }else{
            tvUsername.setTextColor(tvUsername.color(CommonR.color.text_theme))
        }
        // A hidden profile loads the default drawable instead of the avatar URL, so its real
        // avatar is not requested; the same drawable serves as placeholder and error image.
        holder.getView<ImageView>(R.id.avatar).load(
            if (item.userData.isHideProfile) {
                CommonR.drawable.default_avatar
            } else {
                item.userData.avatar
            },
            "option_circle",
            false,
            errorRes = CommonR.drawable.default_avatar,
            placeholderRes = CommonR.drawable.default_avatar,
            isAvatar = true
        )
        holder.setText(R.id.tvLocation, item.userData.location.toDotAddress())
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        if (!TextUtils.isEmpty( item.about)){
            tvContent.visible()
            tvContent.text = item.about
        }else{
            tvContent.gone()
        }
        val ivPicture = holder.getView<ImageView>(R.id.ivPicture)
        ivPicture.load(item.url, "option_normal", radius = 0)
        ivPicture.click(PhotoBrowserOpener(item))

        initMomentsComment(holder, item)

        val tvMatch = holder.getView<TextView>(R.id.tvMatch)
        // Only the value 1 selects the button, so 0 or any other value leaves it unselected.
        tvMatch.isSelected = item.liked == 1
        // The count is shown only when positive: likeCnt 0 shows the plain label, and likeCnt 3
        // shows the count label filled with 3.
        tvMatch.text = if (item.likeCnt > 0) {
            string(R.string.label_match_count, item.likeCnt)
        } else {
            string(R.string.label_match)
        }
        tvMatch.click {
            // The position is looked up when the click happens, not at bind time, so it stays
            // correct after rows above it are inserted or removed.
            onLikeBtnClick(getItemPosition(item))
        }

        val tvUnmatch = holder.getView<TextView>(R.id.tvUnmatch)
        tvUnmatch.isSelected = item.downLiked == 1
        tvUnmatch.text = if (item.downVoteCnt > 0) {
            string(R.string.label_unmatch_count, item.downVoteCnt)
        } else {
            string(R.string.label_unmatch)
        }
        tvUnmatch.click {
            onDisLikeBtnClick(getItemPosition(item))
        }

        holder.getView<ImageView>(R.id.ic_more).apply {
            // The menu is hidden on the current user's own posts; with no user, getUser() is null,
            // and the icon shows whenever the author's userId is not null.
            visible(item.userData.userId != UserManager.getInstance().getUser()?.userId)
            click {
                showBottomDialog(item)
            }
        }

    }
    /**
     * Block and report each forward this same item to their constructor callback.
     */
    private fun showBottomDialog(item: ShowOffPicsEntity) {
        MoreDialog.Builder(context).addBlockItem {
            goBlock(item)
        }.addReportItem {
            goReport(item)
        }.cancelButton().build().show()
    }

    private fun initMomentsComment(holder: BaseViewHolder, item: ShowOffPicsEntity) {
        val tvComment1 = holder.getView<TextView>(R.id.tv_comment1)
        val tvComment2 = holder.getView<TextView>(R.id.tv_comment2)
        val tvViewMoreComments = holder.getView<TextView>(R.id.tv_view_more_comments)
        val ivComment = holder.getView<TextView>(R.id.tvComment)

        // 最多显示两条评论
        val commentSize = min(item.comments.size, 2)
        // This uses the total commentCnt, not the loaded list, so with commentCnt 5 and two
        // comments loaded, "view more" still shows.
        val isOtherComment = item.commentCnt > 2
        var i = 0
        while (i < commentSize) {
            // Every element must be a ProfilePhotoCommentEntity, because this cast throws for any
            // other type.
            val commentSingle = item.comments[i] as ProfilePhotoCommentEntity
            // The colon is added before getSpan, so the styled range covers the name and its
            // colon.
            val commSpan = getSpan("${
                StringUtils.deleteSugar(commentSingle.username)
            }:",  StringUtils.deleteSugar(commentSingle.commentContent))
            when (i) {
                0 -> tvComment1.text = commSpan
                1 -> {
                    tvComment2.text = commSpan
                }
            }
            i++
        }
        // With one comment the second line is hidden, and because its text is not reset, the hide
        // is what keeps old text from showing.
        if (commentSize > 0) {
            if (commentSize == 1) {
                tvComment1.visible()
                tvComment2.gone()
            }
            if (commentSize == 2) {
                tvComment1.visible()
                tvComment2.visible()
            }
        } else {
            tvComment1.gone()
            tvComment2.gone()
        }
        // A count below 1 shows empty text rather than "0".
        ivComment.text = if (item.commentCnt < 1) "" else item.commentCnt.formatter()
        ivComment.click {
            // The whole item is passed to the details screen as a Serializable under this key.
            go(
                "/tabAppCenter/showOffYourPicsDetails",
                params = {
                    withSerializable(
                        "KEY_SHOW_OFF_YOUR_PICS_DETAILS", item
                    )
                }
            )
        }
        tvViewMoreComments.visible(isOtherComment)
    }

    private fun getSpan(commentUserName: String, commentContent: String): SpannableStringBuilder {
        // Name and content are joined by two spaces. For example, "Ann:" and "hi" give "Ann:  hi",
        // and the span covers characters 0 to 4.
        val spannableStringBuilder = SpannableStringBuilder((commentUserName + "  " + commentContent))

        //评论内容用户名可点击
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
            }

            // Only the typeface is set here, and super is not called, so the name keeps the normal
            // text colour and gets no link underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.typeface = ResourcesCompat.getFont(
                    context.applicationContext,
                    LibsR.font.mm_hind_regular
                )
            }
        }, 0, commentUserName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        return spannableStringBuilder

    }


}
