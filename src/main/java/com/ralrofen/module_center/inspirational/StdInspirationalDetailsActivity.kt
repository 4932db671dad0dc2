/*
 * Shows one inspirational story, passed in as the serializable extra "story_entity", with the
 * author header, text sections, a swipeable photo pager, a like button and a paged comment list
 * with posting, deleting, blocking and reporting. The single storyEntity is the shared state:
 * initView fills it before any init step runs, and every later action changes its comments,
 * counts, voters or scroll position in place before refreshing the views. Changes made here are
 * broadcast as TreatmentStoryEvent or UpdateUserStateEvent through EventBus, and the screen also
 * listens for UpdateUserStateEvent between registering in initView and unregistering in onDestroy.
 */
@file:Suppress("INVISIBLE_SETTER")

package com.ralrofen.module_center.inspirational

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.internal.LinkedTreeMap
import com.ralrofen.common.data.entity.StdInspirationalStoryEntity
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
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.clicks
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.formatter
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.hiddenInputMethod
import com.ralrofen.libs.extend.otherwise
import com.ralrofen.libs.extend.showSoftInput
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.extend.withData
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.module_center.R
import com.ralrofen.module_center.treatment.StdTreatmentStoryCommentAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The layout is activity_treatment_details, and the views below are resolved from it through bind
 * delegates.
 */
class StdInspirationalDetailsActivity : BaseActivity() {

    private val ivAvatar: ImageView by bind(R.id.iv_avatar)
    private val tvName: TextView by bind(R.id.tv_name)
    private val tvLocation: TextView by bind(R.id.tv_location)
    private val ibMore: ImageButton by bind(R.id.ib_more)
    private val tvLabel by bind<TextView>(R.id.tvLabel)
    private val tvTitle by bind<TextView>(R.id.tvTitle)
    private val llContent by bind<LinearLayout>(R.id.llStoryContent)
    private val ivHeart by bind<ImageButton>(R.id.ib_heart_backUp)
    private val tvLikeCount: TextView by bind(R.id.tv_like_count)
    private val recyclerComments: RecyclerView by bind(R.id.recycler_comments)
    private val etComment by bind<EditText>(R.id.et_comment)
    private val tvPost by bind<TextView>(R.id.tv_post)
    private val refreshLayout: SmartRefreshLayout by bind(R.id.refresh)
    private val rvPhotos by bind<RecyclerView>(R.id.photos)
    private val tvPhotoNum by bind<TextView>(R.id.tvPhotoNum)

    /**
     * Assigned once in initView; every other method reads it, so none of them may run before
     * initView has set it.
     */
    private lateinit var storyEntity: StdInspirationalStoryEntity
    /**
     * Reply prefix compared against the draft in the comment TextWatcher; it starts empty, and
     * while it is empty that comparison never disables Post.
     */
    private var replyTemp = ""

    /**
     * True when the story's profile is the current user's own; it hides the more button in the
     * header.
     */
    private var isMineStory = false

    /**
     * Lives in the comment list's header view rather than the activity layout, so it is only
     * usable after initRecyclerComments has inflated that header.
     */
    private lateinit var tvCommentCount: TextView

    /**
     * Comment page to request next; it starts at 1, is raised by load-more and is lowered again
     * when a later page fails.
     */
    private var pageNum = 1

    private lateinit var commentsAdapter: StdTreatmentStoryCommentAdapter

    override fun getLayoutId() = R.layout.activity_treatment_details

    override fun initView() {
        // The cast is nullable, so a missing or absent extra yields null and the screen closes at
        // the next step.
        val entity = intent.getSerializableExtra("story_entity") as StdInspirationalStoryEntity?
        EventBusHelper.register(this)
        storyEntity = entity ?: return finish()
        initToolBar()
        initHeader()
        initContent()
        initLikeUsers()
        initRecyclerComments()
        initInputComment()

        // The bare return inside this block leaves initView itself, so when the activity is
        // already finishing or destroyed initPhotoView below is skipped as well.
        intent.getBooleanExtra("key_show_keyboard", false).withData {
            if (isFinishing || isDestroyed) {
                return
            }
            etComment.requestFocus()
            showSoftInput(etComment)
        }
        initPhotoView()
    }

    private fun initHeader() {
        //avatar
        ivAvatar.load(
            photo = if (storyEntity.anonymous == "1") com.ralrofen.common.R.drawable.svg_man_circle else storyEntity.profile.avatar,
            option = "option_circle",
            false,
            placeholder = com.ralrofen.common.R.drawable.svg_man_circle,
            error = com.ralrofen.common.R.drawable.svg_man_circle
        )

        // Captured by the more-button and profile-click closures below; while it is false, the
        // profile link and the block and report items are active.
        var isSupport = false

        isMineStory = storyEntity.profile.isSelf

        //user name
        tvName.text = StringUtils.deleteSugar(storyEntity.username)
            .let { if (storyEntity.anonymous == "1") "Anonymous" else (if(tvName.boolean(com.ralrofen.common.R.bool.username_need_cap)) it.uppercase(Locale.ROOT) else it) }

        //location
        tvLocation.text = storyEntity.profile.location.toDotAddress()
        // Inside this apply block, this.profile refers to the story's author profile.
        storyEntity.apply {
            //more
            ibMore.visible(!isMineStory)
            //click more btn
            ibMore.click {
                showBottomDialog(storyEntity, isSupport)
            }

            //click avatar, name and location to details
            listOf(
                ivAvatar, tvName, tvLocation
            ).clicks {
                if (isSupport) return@clicks
                goProfile(userId = this.profile.userId, from = "blog")
            }
        }
    }

    private fun initContent() {
        tvTitle.text = storyEntity.subject
        initStoryContent(llContent, storyEntity)
    }


    /**
     * Block and report items are added only when isSupport is false; otherwise the sheet holds
     * just the cancel button.
     */
    private fun showBottomDialog(item: StdInspirationalStoryEntity, isSupport: Boolean) {
        MoreDialog.Builder(this)
            .apply {
                if (!isSupport) {
                    addBlockItem {
                        blockUser(item)
                    }
                    addReportItem {
                        report()
                    }
                }
            }.cancelButton().build().show()
    }

    /**
     * Opens the report screen through the router with the story author's id and the report type
     * string.
     */
    private fun report() {
        go("/setting/report_feedback", this) {
            withString("user_id", storyEntity.profile.userId)
            withString("type_report", "3")
        }
    }

    /**
     * The toolbar back icon goes through the same draft check as the system back key.
     */
    private fun initToolBar() {
        toolbar.left(
            iconResId = com.ralrofen.common.R.drawable.icon_back
        ).click {
            showBackDialog()
        }
        toolbar.center(
            string(R.string.label_details),
            com.ralrofen.common.R.color.text_theme
        )
    }

    /**
     * super is not called, so leaving the screen always depends on showBackDialog calling finish.
     */
    override fun onBackPressed() {
        showBackDialog()
    }

    /**
     * back dialog
     */
    private fun showBackDialog() {
        // The trim means a whitespace-only draft, such as "   ", closes the screen without the
        // leave-comment prompt.
        if (etComment.text.trim().length > 0) {
            LeaveCommentDialog(this, leaveClick = {
                finish()
            }).show()
        } else {
            finish()
        }
    }

    /**
     * The heart is selected when isVoted is 1, and a click on a selected heart is ignored, so a
     * vote cannot be taken back here.
     */
    private fun initLikeUsers() {
        //is like
        ivHeart.isSelected = storyEntity.isVoted == 1
        //click like
        ivHeart.click {
            if (ivHeart.isSelected) {
                return@click
            }
            voteStory()
        }

        // The like count shows the voter list size and stays blank rather than "0" when nobody has
        // voted.
        if (storyEntity.voters.size > 0) {
            tvLikeCount.text = storyEntity.voters.size.toString()
        } else {
            tvLikeCount.text = ""
        }
    }

    /**
     * Pull-to-refresh is off, and only load-more is used. The adapter starts with the comments
     * carried by the entity, gets a count header, and then loadComments fetches page 1.
     */
    private fun initRecyclerComments() {

        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener {
            // pageNum is raised before the request and is lowered again on failure, so the next
            // load-more asks for the same page.
            pageNum++
            loadComments()
        }
        commentsAdapter = StdTreatmentStoryCommentAdapter().apply {
            addChildClickViewIds(
                R.id.ibMore,
                R.id.ivAvatar,
                R.id.tvUserName
            )
            // Taps on a comment's more button, avatar or name are routed here with the tapped
            // position.
            setOnItemChildClickListener { _, view, position ->
                val commentEntity = getItem(position)
                when (view.id) {
                    R.id.ibMore -> {
                        //delete comment
                        MoreDialog.Builder(this@StdInspirationalDetailsActivity)
                            .addDeleteItem {
                                // Deleting needs two confirmations: the more sheet's delete item
                                // and then this alert. Only the alert's confirm calls
                                // deleteComment.
                                CustomAlertDialog(
                                    this@StdInspirationalDetailsActivity,
                                    message = string(com.ralrofen.common.R.string.delete_blog_moment_comments_tips),
                                    startText = string(com.ralrofen.libs.R.string.label_CANCEL),
                                    endText = string(com.ralrofen.common.R.string.label_ok),
                                    onConfirmClick = {
                                        deleteComment(commentEntity)
                                    },
                                    onCancelClick = {
                                    }
                                ).show()
                            }.cancelButton().build().show()
                    }
                    R.id.ivAvatar, R.id.tvUserName -> {
                        // Profile navigation is skipped for comments whose needHidden() returns
                        // true.
                        if (!commentEntity.needHidden()) {
                            goProfile(
                                userId = commentEntity.userId,
                                from = "blog"
                            )
                        }
                    }
                }

            }
        }
        // Comments already carried by the entity are shown at once, before the first page arrives.
        commentsAdapter.data = storyEntity.comments
        val inflate =
            UIHelper.inflate(this, R.layout.layout_comment_count)
        tvCommentCount = inflate.findViewById(R.id.tvCommentCount)
        setCommentCount()
        commentsAdapter.addHeaderView(inflate)
        recyclerComments.adapter = commentsAdapter
        recyclerComments.layoutManager = LinearLayoutManager(this)
        loadComments()
    }

    /**
     * Picks the text from commentCnt: 5 gives the plural string with the formatted number, 1 gives
     * the singular string, and 0 hides the header. A negative count matches no branch and leaves
     * the view as it was.
     */
    private fun setCommentCount() {
        when {
            storyEntity.commentCnt > 1 -> {
                tvCommentCount.visible()
                tvCommentCount.text =
                    string(com.ralrofen.common.R.string.comment_counts, storyEntity.commentCnt.formatter())
            }
            storyEntity.commentCnt == 1 -> {
                tvCommentCount.visible()
                tvCommentCount.text = string(com.ralrofen.common.R.string.comment_count)
            }
            storyEntity.commentCnt == 0 ->
                tvCommentCount.gone()
        }
    }

    /**
     * A fresh empty view is inflated on each call, and loadComments sets it whenever a page comes
     * back empty.
     */
    private fun getCommentsEmptyView(): View {
        return UIHelper.inflate(this, R.layout.layout_comment_empty_view)
    }

    /**
     * Post starts in the muted colour. The watcher below switches its enabled state and colour on
     * every edit.
     */
    private fun initInputComment() {
        tvPost.setTextColor(color(this, com.ralrofen.common.R.color.text_sub_theme))

        etComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Post is enabled when the trimmed text is non-empty. It is then disabled again if the
            // text is nothing but the reply prefix: with replyTemp "@Ann", the text "@Ann" leaves
            // "" after replaceFirst and disables Post, while "@Ann hi" leaves " hi" and keeps it
            // enabled.
            override fun afterTextChanged(s: Editable?) {
                (s?.trim().toString().length > 0).withData {
                    tvPost.apply {
                        isEnabled = true
                        setTextColor(
                            color(
                                this@StdInspirationalDetailsActivity,
                                com.ralrofen.common.R.color.text_theme
                            )
                        )
                    }
                    val replaceFirst = s?.trim().toString().replaceFirst(
                        replyTemp,
                        ""
                    )
                    if (replyTemp.isNotEmpty() && s?.trim().toString().contains(
                            replyTemp
                        ) && replaceFirst.isEmpty()
                    ) {
                        tvPost.apply {
                            isEnabled = false
                            setTextColor(
                                color(
                                    this@StdInspirationalDetailsActivity,
                                    com.ralrofen.common.R.color.text_sub_theme
                                )
                            )
                        }

                    }
                } otherwise {
                    tvPost.apply {
                        isEnabled = false
                        setTextColor(
                            color(
                                this@StdInspirationalDetailsActivity,
                                com.ralrofen.common.R.color.text_sub_theme
                            )
                        )
                    }

                }
            }
        })

        // Input length is limited through LengthInputFilter with 4000.
        etComment.filters = arrayOf<InputFilter>(
            LengthInputFilter(4000)
        )

        // With only whitespace in the box, Post just hides the keyboard instead of sending.
        tvPost.click {
            if (etComment.text.trim().isEmpty()) {
                //if comment empty, close input method
                hiddenInputMethod()
            } else {
                postComment()
            }
        }
    }

    /**
     * The local list, count and header change only after the server confirms, and
     * TreatmentStoryEvent with isDelete tells other screens which comment went. On failure only a
     * toast is shown and the list stays as it was.
     */
    internal fun deleteComment(commentEntity: TreatmentStoryComment) {
        ApiService.api.deleteStdStoryComment(
            storyId = storyEntity.storyId,
            commentId = commentEntity.commentId
        )
            .compose(RxUtil.ioMain()).compose(withLoading())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    onSuccess = {
                        storyEntity.comments.remove(commentEntity)
                        storyEntity.commentCnt--
                        setCommentCount()
                        commentsAdapter.notifyDataSetChanged()
                        EventBusHelper.post(
                            TreatmentStoryEvent(
                                storyId = storyEntity.storyId,
                                isDelete = true,
                                commentId = commentEntity.commentId
                            )
                        )
                    },
                    onFailed = {
                        ToastUtils.textToast(it.message)
                    }
                )
            )
    }

    /**
     * Builds the displayed comment locally from the current user and the trimmed text. Its fields
     * are filled only when a user is logged in, while the server always receives the trimmed
     * content.
     */
    private fun postComment() {
        val commentEntity = TreatmentStoryComment()
        //info comment
        val content = etComment.text.toString().trim()
        //set user data
        val user = UserManager.getInstance().user
        user?.let {
            commentEntity.username = it.username
            commentEntity.avatarThumb = it.avatar
            commentEntity.avatar = it.avatar
            commentEntity.userId = it.userId
            commentEntity.content = content
        }

        // On success the new comment goes to index 0 so it appears first under the header. The box
        // is cleared, the hint is reset, and TreatmentStoryEvent with isPost carries the comment
        // to other screens.
        ApiService.api.addStdStoryComment(storyId = storyEntity.storyId, comment = content)
            .compose(RxUtil.ioMain())
            .compose(this@StdInspirationalDetailsActivity.withLoading())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    onSuccess = {
                        val map = it as LinkedTreeMap<*, *>
                        if (map.containsKey("commentId")) {
                            // The response arrives as a Gson LinkedTreeMap; the commentId is
                            // copied only when the key exists, otherwise the local comment keeps
                            // its default id.
                            commentEntity.commentId = map["commentId"] as String
                        }
                        storyEntity.commentCnt++
                        storyEntity.commentCnt.apply {
                            // setCommentCount reads the count already raised on the line above.
                            setCommentCount()
                        }

                        storyEntity.comments.add(0, commentEntity)
                        commentsAdapter.notifyDataSetChanged()
                        etComment.text.clear()
                        etComment.hint =
                            string(com.ralrofen.common.R.string.add_a_comment_cap)
                        EventBusHelper.post(
                            TreatmentStoryEvent(
                                storyId = storyEntity.storyId,
                                isPost = true,
                                storyComment = commentEntity
                            )
                        )
                    },
                    onFailed = {
                        ToastUtils.textToast(it.message)
                    })
            )
    }

    /**
     * Unlike the other requests, this one shows no loading dialog, since it runs on open and on
     * load-more. The empty view is removed before each result and re-added only for an empty page.
     */
    private fun loadComments() {
        ApiService.api.getStdStoryCommentList(storyEntity.storyId, pageNum)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(onSuccess = {
                commentsAdapter.removeEmptyView()
                if (it.list.isEmpty()) {
                    commentsAdapter.setEmptyView(getCommentsEmptyView())
                } else {
                    // A non-empty first page replaces storyEntity.comments; later pages are
                    // appended. An empty page only shows the empty view and leaves the current
                    // comments in place.
                    storyEntity.comments.run {
                        if (pageNum == 1) clear()
                        addAll(it.list)
                    }
                    commentsAdapter.notifyDataSetChanged()
                }
                refreshLayout.finishLoadMore(0)
            }, onFailed = {
                if (pageNum > 1) pageNum--
                ToastUtils.textToast(it.message)
            }, onComplete = {
                refreshLayout.finishLoadMore()
            }))
    }

    /**
     * The block dialog can also lead to the report screen. Confirming sends the block request with
     * the value the dialog passes to onConfirmBlock.
     */
    private fun blockUser(item: StdInspirationalStoryEntity) {
        val dialog =
            BlockUserDialog(this, onReportUser = {
                report()
            }, onConfirmBlock = {
                ApiService.api.blockUser(item.profile.userId, it)
                    .compose(RxUtil.ioMain())
                    .compose(withLoading())
                    .subscribe(
                        HttpResultSubscriber(
                            this,
                            onSuccess = {
                                if (it.result) {
                                    // The event is posted only when the server's result is true,
                                    // but cached user info is removed and the screen closes on any
                                    // success. This activity's own subscriber also receives the
                                    // event.
                                    EventBusHelper.post(
                                        UpdateUserStateEvent(
                                            userId = item.profile.userId,
                                            isBlocked = 1
                                        )
                                    )
                                }
                                UserManager.getInstance().removeUserInfo(item.profile.userId)
                                finish()
                            },
                            onFailed = {
                                ToastUtils.textToast(it.message)
                            }
                        )
                    )
            })
        dialog.show()
    }

    /**
     * Unregisters before super.onDestroy so no event reaches a destroyed screen; this matches the
     * register in initView.
     */
    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }


    /**
     * Delivered on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        val userId = event.userId
        // Blocking the story's author closes the screen; the comment cleanup below still runs in
        // the same call.
        if (userId == storyEntity.profile.userId) {
            if (event.isBlocked == 1) {
                finish()
            }
        }
        // Removes every loaded comment by the blocked user and subtracts their number, for example
        // commentCnt 3 with two matches becomes 1. The clamp keeps the count at 0 when more
        // comments are removed than the count held. Nothing changes when no comments are loaded.
        if (event.isBlocked == 1) {
            if (storyEntity.comments.isNotEmpty()) {
                // Matches are gathered first and removed afterwards, because removing from the
                // list while forEach iterates it would fail.
                val result = ArrayList<TreatmentStoryComment>()
                storyEntity.comments.forEach {
                    if (it.userId == event.userId) {
                        result.add(it)
                    }
                }
                storyEntity.comments.removeAll(result)
                storyEntity.commentCnt -= result.size
                if (storyEntity.commentCnt < 0) {
                    storyEntity.commentCnt = 0
                }
                commentsAdapter.notifyDataSetChanged()
                setCommentCount()
            }
        }
    }

    /**
     * Optimistic like: the heart, voter list and count change before the request. onFailed takes
     * back all three, and success posts TreatmentStoryEvent with isVote and the new voter.
     */
    private fun voteStory() {
        storyEntity.isVoted = 1
        ivHeart.isSelected = true
        val storyId = storyEntity.storyId
        val voter = Voter()
        storyEntity.voters.add(voter)
        tvLikeCount.text = storyEntity.voters.size.toString()
        val user = UserManager.getInstance().user
        if (user != null) {
            // The added voter gets the current user's name, avatar and id only when someone is
            // logged in; otherwise it stays blank but is still counted.
            voter.apply {
                username = user.username
                avatarThumb = user.avatar
                avatar = user.avatar
                userId = user.userId
            }
        }
        ApiService.api.voteStdStory(storyId).compose(RxUtil.ioMain()).compose(withLoading())
            .subscribe(HttpResultSubscriber(onSuccess = {
                EventBusHelper.post(
                    TreatmentStoryEvent(
                        storyId = storyEntity.storyId,
                        isVote = true,
                        voter = voter
                    )
                )
            }, onFailed = {
                storyEntity.isVoted = 0
                ivHeart.isSelected = false
                storyEntity.voters.remove(voter)
                tvLikeCount.text = storyEntity.voters.size.toString()
            }))
    }

    /**
     * Hides the pager and counter when there are no attachments. Otherwise it shows the pager
     * starting at attachScrollPosition, which is reset to 0 when it is larger than the attachment
     * count.
     */
    @SuppressLint("SetTextI18n")
    fun initPhotoView() {
        if (storyEntity.attachments.isEmpty()) {
            rvPhotos.gone()
            tvPhotoNum.gone()
        } else {
            if (storyEntity.attachScrollPosition > storyEntity.attachments.size) {
                //when lastPosition larger than photo.size --> set to first position
                storyEntity.attachScrollPosition = 0
            }
            // The counter is 1-based: position 1 of 3 attachments shows "2/3".
            tvPhotoNum.text = "${storyEntity.attachScrollPosition + 1}/${storyEntity.attachments.size}"
            rvPhotos.visible()
            // The counter is shown only when there is more than one photo to swipe through.
            if (storyEntity.attachments.size > 1) tvPhotoNum.visible() else tvPhotoNum.gone()
            // set picture layout
            val layoutManager = LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false
            )
            rvPhotos.layoutManager = layoutManager
            // PagerSnapHelper.attachToRecyclerView throws IllegalStateException when an
            // OnFlingListener is already set, so any existing one is cleared first.
            rvPhotos.onFlingListener = null
            val pagerSnapHelper = PagerSnapHelper()
            pagerSnapHelper.attachToRecyclerView(rvPhotos)
            // The adapter gets its own list copied from attachments through toMutableList.
            val adapter = StdStoryPhotoPagerAdapter(this).apply {
                data = storyEntity.attachments.toMutableList()
                notifyDataSetChanged()
            }
            rvPhotos.adapter = adapter

            //监听滑动动作，每次滑动结束会改变数字
            rvPhotos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val position = layoutManager.findFirstVisibleItemPosition()
                    val itemCount = recyclerView.adapter?.itemCount ?: 0
                    tvPhotoNum.text = "${position + 1}/$itemCount"
                    if (position > storyEntity.attachments.size) {
                        //when lastPosition larger than photo.size --> set to first position
                        storyEntity.attachScrollPosition = 0
                    } else {
                        storyEntity.attachScrollPosition = position
                    }
                }
            })

            // Scrolls to the saved photo after the adapter is attached.
            rvPhotos.scrollToPosition(storyEntity.attachScrollPosition)
        }
    }

    /**
     * Clears the layout and then adds the story text with no title, followed by the advice section
     * under its tip title. Each section is added only when its content is non-empty, so a story
     * without advice shows just the text.
     */
    fun initStoryContent(contentLayout: LinearLayout, item: StdInspirationalStoryEntity) {

            contentLayout.removeAllViews()

            addContentItem(contentLayout, "", item.text)
            addContentItem(
                contentLayout,
                string(R.string.advice_to_other_members_tip),
                item.advice
            )
        }

        /**
         * Empty content adds no view, so a missing section leaves no blank item behind.
         */
        private fun addContentItem(contentLayout: LinearLayout, title: String, content: String) {
            if (content.isNotEmpty()) {
                val itemView = CustomTreatmentStoryItemView(this, title = title, content = content)
                contentLayout.addView(itemView)
            }
        }
}
