/*
 * Binds each treatment story to a list row: avatar, name, a location/age/gender line, title, vote
 * and comment counts, and a content block rebuilt from up to six labelled sections. Clicks on
 * vote, title, comment and content pass the item's adapter position to callbacks set through the
 * setters. The more button opens a dialog whose block and report entries pass the whole item to
 * the constructor callbacks.
 */
package com.ralrofen.module_center.treatment

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.StdTreatmentStoryEntity
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.util.UserHelper
import com.ralrofen.common.view.CustomTreatmentStoryItemView
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R

class StdTreatmentStoryAdapter(private val goBlock: (StdTreatmentStoryEntity) -> Unit, private val goReport: (StdTreatmentStoryEntity) -> Unit) :
    BaseQuickAdapter<StdTreatmentStoryEntity, BaseViewHolder>(R.layout.item_std_treatment_story) {

    /**
     * These callbacks are nullable and set after construction, so a click that lands before its
     * setter runs does nothing because of the safe call.
     */
    private var onVoteClick: ((Int) -> Unit)? = null
    private var onCommentClick: ((Int) -> Unit)? = null
    private var goDetail: ((Int) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: StdTreatmentStoryEntity) {

        val ivUserAvatar = holder.getView<ImageView>(R.id.ivUserAvatar)
        val tvUserName = holder.getView<TextView>(R.id.tvUserName)
        val tvUserInfo = holder.getView<TextView>(R.id.tvUserInfo)
        val tvStoryTitle = holder.getView<TextView>(R.id.tvStoryTitle)
        val tvVote = holder.getView<TextView>(R.id.tvVote)
        val tvComment = holder.getView<TextView>(R.id.tvComment)
        val llStoryContent = holder.getView<LinearLayout>(R.id.llStoryContent)

        // Anonymous "1" is checked first, then needHidden, then the profile avatar. For example,
        // an anonymous story from a visible profile still shows the anonymous head.
        val default = if (item.profile.needHidden()) com.ralrofen.common.R.drawable.default_avatar else item.profile.avatar
        ivUserAvatar.load(if (item.anonymous == "1") com.ralrofen.common.R.drawable.icon_anonymous_head else default,
            "option_circle",
            false,
            placeholder = com.ralrofen.common.R.drawable.svg_man_circle,
            error = com.ralrofen.common.R.drawable.svg_man_circle)

        // The name uses the same anonymous test as the avatar, so both switch together.
        tvUserName.text = if (item.anonymous == "1") "Anonymous" else item.username.uppercase()
        tvUserInfo.text = UserHelper.getAddress2Age2Gender(
            item.profile.location.toDotAddress(),
            item.profile.age,
            item.profile.gender
        )
        tvStoryTitle.text = item.title
        // A zero count shows blank text rather than "0". For example, three voters show "3" and no
        // voters show nothing.
        tvComment.text = if (item.commentCnt > 0) item.commentCnt.toString() else ""
        tvVote.text = if (item.voters.size > 0) item.voters.size.toString() else ""
        // The selected state is set only when isVoted returns exactly 1.
        tvVote.isSelected = item.isVoted() == 1

        tvVote.click {
            // The position is looked up when the click happens, not when the row is bound, so it
            // follows the item if rows were inserted or removed after binding.
            onVoteClick?.invoke(getItemPosition(item))
        }

        tvStoryTitle.click {
            goDetail?.invoke(getItemPosition(item))
        }

        // A comment click goes to onCommentClick if one is set, and otherwise falls back to
        // goDetail.
        tvComment.click {
            (onCommentClick ?: goDetail)?.invoke(getItemPosition(item))
        }
        llStoryContent.click {
            goDetail?.invoke(getItemPosition(item))
        }
        val ibMore = holder.getView<ImageView>(R.id.ib_more)
        // The button is hidden on the viewer's own stories. With no logged-in user the right side
        // is null, so the button shows for any story whose author id is not null.
        ibMore.visible(item.profile.userId != UserManager.instance.user?.userId)
        ibMore.click {
            showBottomDialog(item)
        }
        initStoryContent(llStoryContent, item)
    }

    /**
     * The block and report entries capture this row's item, not a position, so they act on the
     * item even if the list shifts while the dialog is open.
     */
    private fun showBottomDialog(item: StdTreatmentStoryEntity) {
        val builder = MoreDialog.Builder(context)
        builder.addBlockItem { goBlock.invoke(item) }
        builder.addReportItem { goReport.invoke(item) }
        builder
            .cancelButton()
            .build()
            .show()
    }

    fun setOnVoteClick(onVoteClick: (Int) -> Unit) {
        this.onVoteClick = onVoteClick
    }

    fun setOnCommentClick(onCommentClick: (Int) -> Unit) {
        this.onCommentClick = onCommentClick
    }

    fun setGoDetails(goDetails: (Int) -> Unit) {
        goDetail = goDetails
    }

    /**
     * Clearing first matters because recycled rows keep their old children, and without it
     * sections from earlier stories would pile up.
     */
    fun initStoryContent(contentLayout: LinearLayout, item: StdTreatmentStoryEntity) {
        contentLayout.removeAllViews()
        addContentItem(contentLayout, string(R.string.details_of_condition_tip), item.details)
        addContentItem(contentLayout, string(R.string.drugs_take_dosages_tip), item.dosages)

        addContentItem(contentLayout, string(R.string.efficacy_tip), item.efficacy)
        addContentItem(contentLayout, string(R.string.side_effects_tip), item.sideEffects)
        addContentItem(contentLayout, string(R.string.other_types_of_treatments_tip), item.otherTreatments)
        addContentItem(contentLayout, string(R.string.advice_to_other_members_tip), item.advice)
    }

    /**
     * Empty fields add no view. For example, a story with only details and advice filled gets two
     * section views.
     */
    private fun addContentItem(contentLayout: LinearLayout, title: String, content: String) {
        if (content.isNotEmpty()) contentLayout.addView(CustomTreatmentStoryItemView(context, title = title, content = content))
    }
}
