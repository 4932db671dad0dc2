/*
 * Binds each inspirational story to a card. The card shows the author avatar, the name and a
 * location/age/gender line, the title, vote and comment counts, a horizontally paging photo strip,
 * and the story body plus advice. The hosting screen passes block and report callbacks in the
 * constructor and sets the vote, comment and detail callbacks through setters. All three setter
 * callbacks receive the adapter position, looked up when the click happens. The current photo page
 * is stored on the entity in attachScrollPosition and updated by the strip's scroll listener, so a
 * card rebound after recycling reopens on the page the user left.
 */
@file:Suppress("INVISIBLE_SETTER")

package com.ralrofen.module_center.inspirational

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.StdInspirationalStoryEntity
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.util.UserHelper
import com.ralrofen.common.view.CustomTreatmentStoryItemView
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.clicks
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.module_center.R

class StdInspirationalAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val goBlock: (StdInspirationalStoryEntity) -> Unit,
    private val goReport: (StdInspirationalStoryEntity) -> Unit,
) :
    BaseQuickAdapter<StdInspirationalStoryEntity, BaseViewHolder>(R.layout.item_std_treatment_story) {

    /**
     * Optional: title clicks do nothing until setGoDetails is called, and comment clicks fall back
     * to this callback.
     */
    private var goDetail: ((Int) -> Unit)? = null
    private var onCommentClick: ((Int) -> Unit)? = null
    private var onVoteClick: ((Int) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: StdInspirationalStoryEntity) {
        val ivUserAvatar = holder.getView<ImageView>(R.id.ivUserAvatar)
        val tvUserName = holder.getView<TextView>(R.id.tvUserName)
        val tvUserInfo = holder.getView<TextView>(R.id.tvUserInfo)
        val tvStoryTitle = holder.getView<TextView>(R.id.tvStoryTitle)
        val tvVote = holder.getView<TextView>(R.id.tvVote)
        val tvComment = holder.getView<TextView>(R.id.tvComment)
        val llStoryContent = holder.getView<LinearLayout>(R.id.llStoryContent)
        val ib_more = holder.getView<ImageView>(R.id.ib_more)

        //图片
        initPhotoView(holder, item)

        // A hidden profile swaps in the default avatar, and the anonymous check below overrides
        // either choice with the anonymous head.
        val userAvatar =
            if (item.profile.needHidden()) com.ralrofen.common.R.drawable.default_avatar else item.profile.avatar
        ivUserAvatar.load(
            if (item.anonymous == "1") com.ralrofen.common.R.drawable.icon_anonymous_head else userAvatar,
            "option_circle",
            false,
            com.ralrofen.common.R.drawable.svg_man_circle,
            com.ralrofen.common.R.drawable.svg_man_circle,
        )
        tvUserName.text = if (item.anonymous == "1") "Anonymous" else item.username
        val addressShort = item.profile.location.toDotAddress()
        tvUserInfo.text =
            UserHelper.getAddress2Age2Gender(addressShort, item.profile.age, item.profile.gender)

        // For anonymous stories the header stays clickable but the click does nothing.
        listOf(tvUserName, ivUserAvatar, tvUserInfo).clicks {
            if (item.anonymous != "1") {
                goProfile(userId = item.profile.userId, source = "inspirational_story")
            }
        }
        // A zero count shows blank text rather than "0". The vote count comes from the size of the
        // voters list, not a stored counter.
        tvComment.text = if (item.commentCnt > 0) "${item.commentCnt}" else ""
        tvVote.text = if (item.voters.size > 0) "${item.voters.size}" else ""

        tvVote.isSelected = item.isVoted == 1
        tvVote.click {
            // The position is looked up at click time, so it stays correct if items were inserted
            // or removed after this card was bound.
            onVoteClick?.invoke(getItemPosition(item))
        }
        tvStoryTitle.text = item.subject
        tvStoryTitle.click {
            goDetail?.invoke(getItemPosition(item))
        }
        // Falls back to the detail callback when no comment callback is set; if neither is set,
        // the click does nothing.
        tvComment.click {
            (onCommentClick ?: goDetail)?.invoke(getItemPosition(item))
        }
        //当中心故事不是自己的时候 才显示
        ib_more.visible(item.profile.userId != UserManager.getInstance().getUser()?.userId)
        ib_more.click {
            showBottomDialog(item)
        }
        initStoryContent(llStoryContent, item)
    }


    /**
     * Builds a fresh dialog on each tap, and each option hands the tapped story to the matching
     * constructor callback.
     */
    private fun showBottomDialog(item: StdInspirationalStoryEntity) {
        val moreDialog = MoreDialog.Builder(context)
        moreDialog.addBlockItem {
            goBlock(item)
        }
        moreDialog.addReportItem {
            goReport(item)
        }
        moreDialog.cancelButton().build().show()
    }


    private fun initPhotoView(holder: BaseViewHolder, item: StdInspirationalStoryEntity) {
        val rvPhotos = holder.getView<RecyclerView>(R.id.rvPhotos)
        val tvPhotoNum = holder.getView<TextView>(R.id.tvPhotoNum)
        // Stories without attachments hide both the strip and the counter.
        if (item.attachments.isEmpty()) {
            rvPhotos.gone()
            tvPhotoNum.gone()
        } else {
            // The saved page can be past the end if the attachment list shrank. For example, 3
            // photos with a saved page of 5 reset to 0, and the counter reads 1/3.
            if (item.attachScrollPosition >= item.attachments.size) {
                item.attachScrollPosition = 0
            }
            tvPhotoNum.text = "${item.attachScrollPosition + 1}/${item.attachments.size}"
            rvPhotos.visible()
            // A single photo shows no counter.
            if (item.attachments.size > 1) {
                tvPhotoNum.visible()
            } else {
                tvPhotoNum.gone()
            }
            rvPhotos.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // PagerSnapHelper refuses to attach when the RecyclerView already has a fling
            // listener, and a helper from an earlier bind of this recycled view left one, so it is
            // cleared first.
            rvPhotos.onFlingListener = null
            // Drops the listener added for the previous story bound to this view, so only one
            // listener updates the counter.
            rvPhotos.clearOnScrollListeners()
            PagerSnapHelper().attachToRecyclerView(rvPhotos)
            val valuableIdeaPhotoPagerAdapter = StdStoryPhotoPagerAdapter(lifecycleOwner)
            valuableIdeaPhotoPagerAdapter.data = item.attachments.toMutableList()
            valuableIdeaPhotoPagerAdapter.notifyDataSetChanged()
            rvPhotos.adapter = valuableIdeaPhotoPagerAdapter
            // Keeps the page counter and the remembered page in sync with the visible photo
            rvPhotos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The page is read only once scrolling settles; a negative position means no
                    // item is laid out.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    val position =
                        (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
                    if (position < 0) return
                    (recyclerView.tag as? StdInspirationalStoryEntity)?.let { story ->
                        story.attachScrollPosition = position
                        tvPhotoNum.text = "${position + 1}/${story.attachments.size}"
                    }
                }
            })

            // Restores the page saved by an earlier scroll, so the strip does not jump back to the
            // first photo on rebind.
            rvPhotos.scrollToPosition(item.attachScrollPosition)
            // The listener reads the story from this tag instead of capturing item, so page
            // updates go to whichever story the view currently shows.
            rvPhotos.tag = item
        }
    }

    fun setOnVoteClick(onVoteClick: (Int) -> Unit) {
        this.onVoteClick = onVoteClick
    }

    fun setOnCommentClick(onCommentClick: (Int) -> Unit) {
        this.onCommentClick = onCommentClick
    }

    fun setGoDetails(goDetails: (Int) -> Unit) {
        this.goDetail = goDetails
    }


    /**
     * Clears the views left by the previous bind before adding, because the layout is recycled.
     * Empty text or advice adds nothing. The body gets an empty label and the advice a localized
     * one.
     */
    fun initStoryContent(contentLayout: LinearLayout, item: StdInspirationalStoryEntity) {
        contentLayout.removeAllViews()
        addContentItem(contentLayout, "", item.text)
        addContentItem(contentLayout, string(R.string.advice_to_other_members_tip), item.advice)
    }

    private fun addContentItem(parent: LinearLayout, label: String, text: String) {
        if (text.isNotEmpty()) {
            val treatmentStoryItemView = CustomTreatmentStoryItemView(context, null, 0, label, text)
            parent.addView(treatmentStoryItemView)
        }
    }
}
