/*
 * Shows one treatment story passed in the intent: an author header, the story's non-empty content
 * sections, a like button and a paged comment list with an input box for new comments. initView
 * reads the entity into storyEntity and then runs the init steps, and every other method reads
 * that shared entity. Comment posts, deletes, page loads and block events change
 * storyEntity.comments and commentCnt, then notify the adapter and refresh the count header.
 * Network calls go through ApiService composed with RxUtil.ioMain. Successful comment and vote
 * changes are broadcast as TreatmentStoryEvent over EventBus, and the activity listens for
 * UpdateUserStateEvent from registration in initView until onDestroy.
 */
@file:Suppress("INVISIBLE_SETTER")

package com.ralrofen.module_center.treatment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.internal.LinkedTreeMap
import com.ralrofen.common.data.entity.StdTreatmentStoryEntity
import com.ralrofen.common.data.entity.TreatmentStoryComment
import com.ralrofen.common.data.entity.Voter
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.LeaveCommentDialog
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.event.TreatmentStoryEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.extend.LengthInputFilter
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.util.StringUtils
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.view.CustomTreatmentStoryItemView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.Otherwise
import com.ralrofen.libs.extend.WithData
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.formatter
import com.ralrofen.libs.extend.hiddenInputMethod
import com.ralrofen.libs.extend.showSoftInput
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StdTreatmentStoryDetailsActivity : BaseActivity() {
    /**
     * Set from profile.isSelf in initHeader. When true, the more button in the header is hidden.
     */
    private var isMineStory: Boolean = false

    override fun getLayoutId() = R.layout.activity_treatment_details

    /**
     * Header View
     */
    private val ivAvatar by bind<ImageView>(R.id.iv_avatar)
    private val tvName: TextView by bind(R.id.tv_name)
    private val tvLocation: TextView by bind(R.id.tv_location)
    private val ibMore: ImageButton by bind(R.id.ib_more)

    // Content
    private val tvLabel: TextView by bind(R.id.tvLabel)
    private val tvTitle: TextView by bind(R.id.tvTitle)
    private val llContent: LinearLayout by bind(R.id.llStoryContent)

    /**
     * Like View
     */
    private val ivHeart: ImageButton by bind(R.id.ib_heart_backUp)
    private val tvLikeCount: TextView by bind(R.id.tv_like_count)

    /**
     * Comments
     */
    private val recyclerComments: RecyclerView by bind(R.id.recycler_comments)
    lateinit var commentsAdapter: StdTreatmentStoryCommentAdapter
    private lateinit var tvCommentCount: TextView

    private val etComment: EditText by bind(R.id.et_comment)
    private val tvPost: TextView by bind(R.id.tv_post)
    private val refreshLayout: SmartRefreshLayout by bind(R.id.refresh)
    private val nsvTopView: NestedScrollView by bind(R.id.nsv_top)

    /**
     * Assigned in initView before any init step runs. Every method below reads it, so none of them
     * may run before that assignment.
     */
    lateinit var storyEntity: StdTreatmentStoryEntity

    /**
     * Text that afterTextChanged compares against the input. While it is empty, that extra check
     * is skipped.
     */
    private var replyTemp = ""

    /**
     * Page requested by loadComments, starting at 1. Load-more increments it and a failed load
     * rolls it back. Page 1 replaces the comment list instead of appending to it.
     */
    private var pageNum = 1

    /**
     * Registers with EventBus before the null check, so the unregister in onDestroy has a matching
     * register on both paths.
     */
    override fun initView() {
        val intent = intent
        val ext = intent.getSerializableExtra("story_entity")
        // A non-null extra of any other type throws ClassCastException at this cast.
        val entity = if (ext == null) null else ext as StdTreatmentStoryEntity
        EventBusHelper.register(this)
        when {
            // Without an entity the activity finishes and no view is initialised.
            entity == null -> finish()
            else -> {
                storyEntity = entity!!
                initToolBar()
                initHeader()
                initContent()
                initLikeUsers()
                initRecyclerComments()
                initInputComment()

                // Focuses the input and opens the keyboard only when the caller passed
                // key_show_keyboard as true. The WithData/Otherwise value produced here is not
                // used.
                when (intent.getBooleanExtra("key_show_keyboard", false)) {
                    true -> {
                        if (isFinishing || isDestroyed) return
                        etComment.requestFocus()
                        showSoftInput(this, etComment)
                        WithData(Unit)
                    }
                    else -> Otherwise
                }
            }
        }
    }

    private fun initHeader() {
        // An anonymous story ("1") shows the placeholder drawable instead of the profile avatar,
        // and the same drawable is passed for the last two arguments.
        load(
            ivAvatar, if (storyEntity.anonymous == "1") R.drawable.svg_man_circle else storyEntity.profile.avatar,
            "option_circle",
            false,
            R.drawable.svg_man_circle,
            R.drawable.svg_man_circle
        )
        // Always false here, so showBottomDialog always adds the block and report items.
        val isSupport = false
        isMineStory = storyEntity.profile.isSelf
        val userName = StringUtils.deleteSugar(storyEntity.username)
        tvName.text =
            if (storyEntity.anonymous == "1") {
                "Anonymous"
            } else {
                // Uppercases with Locale.ROOT when the username_need_cap resource is true, so
                // "abc" becomes "ABC".
                if (tvName.boolean(R.bool.username_need_cap)) userName.uppercase(Locale.ROOT) else userName
            }
        tvLocation.text = storyEntity.profile.location.toDotAddress()

        // The more menu (block and report) is offered only on other users' stories.
        ibMore.visible(!isMineStory)
        ibMore.click { showBottomDialog(storyEntity, isSupport) }
    }

    private fun initContent() {
        tvTitle.text = storyEntity.title
        initStoryContent(llContent, storyEntity)

    }

    private fun initLikeUsers() {
        // The heart can only switch from unselected to selected here. A click on a selected heart
        // does nothing, so there is no unvote path.
        ivHeart.isSelected = storyEntity.isVoted == 1
        ivHeart.click {
            if (!ivHeart.isSelected) voteStory()

        }

        when {
            // The count is the size of the voters list, so 3 voters show "3" and zero voters show
            // an empty text rather than "0".
            storyEntity.voters.size > 0 -> tvLikeCount.text = "" + storyEntity.voters.size
            else -> tvLikeCount.text = ""
        }
    }

    private fun initRecyclerComments() {
        // Pull-to-refresh is off and only load-more is used. Each load-more advances pageNum
        // before loadComments runs.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener {
            pageNum++
            loadComments()
        }
        commentsAdapter = StdTreatmentStoryCommentAdapter()
        commentsAdapter.addChildClickViewIds(R.id.ibMore, R.id.ivAvatar, R.id.tvUserName)

        commentsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = commentsAdapter.getItem(position)
            when (view.id) {
                // The menu built for a comment holds only a delete item behind a confirmation
                // dialog, plus cancel.
                R.id.ibMore -> MoreDialog
                    .Builder(this)
                    .addDeleteItem {
                        CustomAlertDialog(
                            activity = this,
                            msgText = string(R.string.delete_blog_moment_comments_tips),
                            cancelText = string(com.ralrofen.libs.R.string.label_CANCEL),
                            okText = string(com.ralrofen.common.R.string.label_ok),
                            onCancel = {}
                        ) {
                            // The item captured when the dialog was opened is the one deleted.
                            deleteComment(commentEntity = item)
                        }.show()
                    }
                    .cancelButton()
                    .build()
                    .show()

                R.id.ivAvatar, R.id.tvUserName -> {
                    // Opens the commenter's profile only when needHidden() returns false for that
                    // comment.
                    if (!item.needHidden()) goProfile(
                        userId = item.userId,
                        type = "blog"
                    )
                }
            }
        }

        // The other methods change storyEntity.comments and then call notifyDataSetChanged to
        // redraw from it.
        commentsAdapter.data = storyEntity.comments

        val headTipView = UIHelper.inflate(this, R.layout.layout_comment_count)
        // tvCommentCount must be found before setCommentCount runs, since that method writes to
        // it.
        tvCommentCount = headTipView.findViewById(R.id.tvCommentCount)
        setCommentCount()
        commentsAdapter.addHeaderView(headTipView)
        recyclerComments.adapter = commentsAdapter
        recyclerComments.layoutManager = LinearLayoutManager(this)
        // The first page is requested as soon as the list is set up, with pageNum still 1.
        loadComments()
    }

    /**
     * Called after every change to commentCnt. For example, a delete that drops the count from 2
     * to 1 switches the header to the singular string.
     */
    internal fun setCommentCount() {
        when {
            // More than one comment uses the formatted plural string, and exactly one uses the
            // singular string. Any other count also uses the formatted plural string.
            storyEntity.commentCnt > 1 -> tvCommentCount.text = string(
                R.string.comment_counts, formatter(storyEntity.commentCnt)
            )
            storyEntity.commentCnt == 1 -> tvCommentCount.text = string(R.string.comment_count)
            else -> tvCommentCount.text = string(
                R.string.comment_counts, formatter(storyEntity.commentCnt)
            )
        }
    }

    /**
     * Each read inflates a new view, so every empty page gets a fresh empty view.
     */
    private val commentsEmptyView: View
        get() = UIHelper.inflate(this, R.layout.layout_comment_empty_view)

    private fun initInputComment() {
        // Post starts in the disabled colour. Only afterTextChanged switches it to the theme
        // colour.
        tvPost.setTextColor(color(R.color.text_sub_theme))
        etComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // empty
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // empty
            }

            override fun afterTextChanged(s: Editable?) {
                when {
                    // Whitespace-only input counts as empty, so "   " leaves Post disabled.
                    s?.trim().toString().isNotEmpty() -> {
                        tvPost.isEnabled = true
                        tvPost.setTextColor(color(R.color.text_theme))
                        val temp = s?.trim().toString()
                        // Keeps Post disabled when the input is only the replyTemp prefix. With
                        // replyTemp "@x", the input "@x " trims to "@x", removing the prefix
                        // leaves "", so Post stays disabled. "@x hi" leaves " hi", so Post is
                        // enabled.
                        if (replyTemp.isNotEmpty() && s?.trim().toString().contains(replyTemp) && temp.replaceFirst(
                                replyTemp,
                                ""
                            ).isEmpty()
                        ) {
                            tvPost.isEnabled = false
                            tvPost.setTextColor(color(R.color.text_sub_theme))
                        }
                        WithData(Unit)
                    }
                    else -> Otherwise
                }.let {
                    // Only the Otherwise branch acts: it disables Post and resets its colour.
                    when (it) {
                        is WithData -> {
                            // empty
                        }
                        is Otherwise -> {
                            tvPost.isEnabled = false
                            tvPost.setTextColor(color(R.color.text_sub_theme))
                        }
                    }
                }
            }
        })

        etComment.filters = arrayOf(LengthInputFilter(4000))

        tvPost.click {
            val comment = etComment.text

            // A whitespace-only draft just hides the keyboard and sends nothing.
            if (comment.trim().isEmpty()) {
                hiddenInputMethod()
            } else {
                postComment()
            }
        }
    }

    /**
     * The local list and count change only after the server call succeeds. On failure the message
     * is toasted and the list is left as it was.
     */
    internal fun deleteComment(commentEntity: TreatmentStoryComment) {
        ApiService.api.deleteTreatmentStoryComment(storyEntity.storyId, commentEntity.commentId)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, {
                storyEntity.comments.remove(commentEntity)
                storyEntity.commentCnt = storyEntity.commentCnt - 1
                setCommentCount()
                commentsAdapter.notifyDataSetChanged()
                // Broadcasts the deleted id so other screens that show this story can drop the
                // same comment.
                EventBusHelper.post(
                    TreatmentStoryEvent(
                        storyId = storyEntity.storyId,
                        commentDeleted = true,
                        deletedCommentId = commentEntity.commentId
                    )
                )
            }, { ToastUtils.textToast(it.message) }))
    }

    private fun postComment() {
        // The local comment is built from the current user before the request. If there is no
        // user, its fields keep their defaults.
        val commentEntity = TreatmentStoryComment()
        val content = etComment.text.trim().toString()

        // Fill post temp
        val userInfo = UserManager.getInstance().user
        if (userInfo != null) {
            commentEntity.username = userInfo.username
            commentEntity.avatarThumb = userInfo.avatar
            commentEntity.avatar = userInfo.avatar
            commentEntity.userId = userInfo.userId
            commentEntity.content = content
        }

        ApiService.api.addTreatmentStoryComment(storyEntity.storyId, content)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, {
                // The response is cast to a Gson LinkedTreeMap, and commentId to String. Any other
                // types throw ClassCastException. A missing key leaves commentId unset.
                val map = it as LinkedTreeMap<*, *>
                if (map.containsKey("commentId")) {
                    commentEntity.commentId = map["commentId"] as String
                }
                storyEntity.commentCnt = storyEntity.commentCnt + 1
                setCommentCount()
                // The new comment goes in at index 0, so it appears first under the count header.
                storyEntity.comments.add(0, commentEntity)
                commentsAdapter.notifyDataSetChanged()
                // Clearing the text triggers afterTextChanged, which disables Post again.
                etComment.text.clear()
                etComment.hint = string(R.string.add_a_comment_cap)

                EventBusHelper.post(
                    TreatmentStoryEvent(
                        storyId = storyEntity.storyId,
                        commentAdded = true,
                        addedComment = commentEntity
                    )
                )

            }, { ToastUtils.textToast(it.message) }))
    }

    private fun showBottomDialog(item: StdTreatmentStoryEntity, isSupport: Boolean) {
        val builder = MoreDialog.Builder(this)
        // Block and report are added only when isSupport is false.
        if (!isSupport) {
            builder.addBlockItem { blockUser(item) }
            builder.addReportItem { report() }
        }
        builder.cancelButton().build().show()
    }

    private fun report() {
        // Opens the report screen for the story author with type_report "3".
        go("/setting/report_feedback", this) {
            withString("user_id", storyEntity.profile.userId)
            withString("type_report", "3")
        }
    }

    private fun initToolBar() {
        // The toolbar back icon goes through the same draft check as the system back button.
        toolbar.left(R.drawable.icon_back).click { showBackDialog() }
        toolbar.center(string(R.string.label_details), R.color.text_theme)
    }

    override fun onBackPressed() {
        showBackDialog()
    }

    private fun showBackDialog() {
        // Asks for confirmation only when the trimmed draft is non-empty. Otherwise it finishes at
        // once.
        if (etComment.text.trim().toString().isNotEmpty()) {
            LeaveCommentDialog(this) {
                finish()
            }.show()
        } else {
            finish()
        }
    }

    private fun loadComments() {
        ApiService.api.getStdTreatmentCommentList(storyEntity.storyId, pageNum)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(onSuccess = {
                commentsAdapter.removeEmptyView()
                when {
                    // An empty page shows the empty view even on later pages, and the loaded list
                    // is left untouched.
                    it.list.isEmpty() -> {
                        commentsAdapter.setEmptyView(commentsEmptyView)
                    }
                    else -> {
                        // Page 1 clears the list first, so the comments carried in the entity are
                        // replaced rather than duplicated.
                        if (pageNum == 1) storyEntity.comments.clear()
                        storyEntity.comments.addAll(it.list)
                        commentsAdapter.notifyDataSetChanged()
                    }
                }
                refreshLayout.finishLoadMore(0)
            }, onError = {
                if (pageNum > 1) pageNum--
                ToastUtils.textToast(it.message)
            }, onFinally = {
                refreshLayout.finishLoadMore()
            }))
    }

    private fun blockUser(item: StdTreatmentStoryEntity) {
        // The first callback receives the dialog's value and sends it with the block request. The
        // second callback opens the report screen instead.
        BlockUserDialog(this, {
            ApiService.api.blockUser(item.profile.userId, it)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(HttpResultSubscriber(this, {
                    // The UpdateUserStateEvent is posted only when the server reports result true.
                    // Cached user info is removed and the activity finishes either way.
                    if (it.result) {
                        EventBusHelper.post(UpdateUserStateEvent(item.profile.userId, isBlocked = 1))
                    }
                    UserManager.getInstance().removeUserInfo(item.profile.userId)
                    finish()
                }, { ToastUtils.textToast(it.message) }))
        }) {
            report()
        }.show()
    }

    override fun onDestroy() {
        // Pairs with the register call in initView.
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        // Blocking the story's author closes this screen. That includes this activity's own event
        // posted from blockUser.
        if (event.userId == storyEntity.profile.userId && event.isBlocked == 1) finish()

        // Drops every loaded comment by the blocked user and subtracts their number from
        // commentCnt, clamped at 0. With count 3 and two matches, the count becomes 1. With count
        // 1 and two matches, it would be -1 and is clamped to 0.
        if (event.isBlocked == 1) {
            if (storyEntity.comments.isNotEmpty()) {
                val tempList = ArrayList<TreatmentStoryComment>()
                storyEntity.comments.forEach { entity ->
                    if (entity.userId == event.userId) {
                        tempList.add(entity)
                    }
                }
                storyEntity.comments.removeAll(tempList)
                storyEntity.commentCnt = storyEntity.commentCnt - tempList.size
                if (storyEntity.commentCnt < 0) {
                    storyEntity.commentCnt = 0
                }
                commentsAdapter.notifyDataSetChanged()
                setCommentCount()
            }
        }
    }

    private fun voteStory() {
        // Updates the UI before the request. The vote shows at once, so 4 voters become 5, and an
        // error restores 4 by removing the same Voter object.
        storyEntity.voted = 1
        ivHeart.isSelected = true

        val storyId = storyEntity.storyId
        val voteBean = Voter()
        // The Voter is added before its user fields are filled. Because the list holds this same
        // object, it still ends up with those fields.
        storyEntity.voters.add(voteBean)
        tvLikeCount.text = "" + storyEntity.voters.size

        val user = UserManager.getInstance().user
        if (user != null) {
            voteBean.username = user.username
            voteBean.avatarThumb = user.avatar
            voteBean.avatar = user.avatar
            voteBean.userId = user.userId
        }

        ApiService.api.voteTreatmentStory(storyId)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(onSuccess = {
                EventBusHelper.post(
                    TreatmentStoryEvent(
                        storyId = storyEntity.storyId,
                        voteAdded = true,
                        addedVoter = voteBean
                    )
                )
            }, onError = {
                storyEntity.voted = 0
                ivHeart.isSelected = false
                storyEntity.voters.remove(voteBean)
                tvLikeCount.text = "" + storyEntity.voters.size
            }))
    }

    fun initStoryContent(contentLayout: LinearLayout, item: StdTreatmentStoryEntity) {
        // Rebuilds the content from scratch in a fixed order of six sections. Empty sections are
        // skipped by addContentItem.
        contentLayout.removeAllViews()
        addContentItem(contentLayout, string(R.string.details_of_condition_tip), item.details)
        addContentItem(contentLayout, string(R.string.drugs_take_dosages_tip), item.dosages)
        addContentItem(contentLayout, string(R.string.efficacy_tip), item.efficacy)
        addContentItem(contentLayout, string(R.string.side_effects_tip), item.sideEffects)
        addContentItem(
            contentLayout,
            string(R.string.other_types_of_treatments_tip),
            item.otherTreatments
        )
        addContentItem(contentLayout, string(R.string.advice_to_other_members_tip), item.advice)
    }

    private fun addContentItem(contentLayout: LinearLayout, title: String, content: String) {
        // An empty content string adds no view, so the section's title is hidden too.
        if (content.isNotEmpty()) {
            contentLayout.addView(CustomTreatmentStoryItemView(this, title = title, content = content))
        }
    }
}
