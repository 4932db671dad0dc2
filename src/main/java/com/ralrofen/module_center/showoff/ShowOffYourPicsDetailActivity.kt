/*
 * Shows one posted picture with its author, caption, vote counts and a paged comment list, and
 * lets the viewer comment, vote, delete, hide, block or report. initView reads the
 * ShowOffPicsEntity from the intent, fills the header, wires the vote buttons, builds the comment
 * adapter and fetches page one; later pages come only from the load-more listener. Network calls
 * go through ApiService with RxUtil.ioMain and an HttpResultSubscriber bound to this activity's
 * lifecycle, and most also compose withLoading. detailItem is the shared state: comment changes
 * are written back into it and posted as ShowOffYourStatusChangeEvent, while a block event either
 * closes the screen or prunes comments.
 */
package com.ralrofen.module_center.showoff

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.ProfilePhotoCommentEntity
import com.ralrofen.common.data.entity.ShowOffPicsEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.LeaveCommentDialog
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.event.ShowOffYourStatusChangeEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.extend.load
import com.ralrofen.common.extend.support2AppName
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.StringUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.iftrue
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShowOffYourPicsDetailActivity : BaseActivity() {
    private val ivAvatar by lazy { findViewById<ImageView>(R.id.iv_avatar) }
    private val dataLoading by lazy { findViewById<DataLoadingView>(R.id.dataLoading) }
    private val tvName by lazy { findViewById<TextView>(R.id.tv_name) }
    private val tvLocation by lazy { findViewById<TextView>(R.id.tv_location) }
    private val tvContent by lazy { findViewById<TextView>(R.id.tvContent) }
    private val ivPicture by lazy { findViewById<ImageView>(R.id.ivPicture) }
    private val recyclerComments by lazy { findViewById<RecyclerView>(R.id.recycler_comments) }
    internal val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refresh) }
    private val tvMatch by lazy { findViewById<TextView>(R.id.tvMatch) }
    private val tvUnmatch by lazy { findViewById<TextView>(R.id.tvUnmatch) }
    private val ivMore by lazy { findViewById<ImageView>(R.id.ic_more) }
    private val etComment by lazy { findViewById<EditText>(R.id.et_comment) }
    private val tvPost by lazy { findViewById<TextView>(R.id.tv_post) }
    /**
     * Built in initCommentList, which runs inside initView; the position-based lambdas below read
     * it only when invoked, so it must be assigned before any comment row can call them.
     */
    internal lateinit var commentsAdapter: ShowOffYourPicsCommentAdapter
    /**
     * One-based page index sent to getProfilePhotoComments; only the load-more listener raises it,
     * so after two load-mores it is 3.
     */
    private var pageNum = 1
    /**
     * Filled from the intent extra in initView; every network method checks it for null and does
     * nothing when it is absent.
     */
    private var detailItem: ShowOffPicsEntity? = null
    /**
     * The adapter calls this with a row position; status 1 is sent to the hide endpoint, and
     * unHideComment below sends 0 for the same comment.
     */
    private val hideComment: (position: Int) -> Unit = { p ->
        hideProfilePhotoComment(p, 1)
    }
    private val unHideComment: (position: Int) -> Unit = { p ->
        hideProfilePhotoComment(p, 0)
    }
    /**
     * The row is cast to ProfilePhotoCommentEntity, so the position must point at a comment row;
     * cancelling the block dialog opens the report screen for that same comment instead.
     */
    private val blockUser: (position: Int) -> Unit = { p ->
        val entity = commentsAdapter.data[p] as ProfilePhotoCommentEntity
        val dialog = BlockUserDialog(
            this,
            onConfirm = BlockCommentUserInvoker(entity, this),
            onCancel = { go("/setting/report_feedback", params = ReportUserPostcardAction(entity)) })
        dialog.show()
    }
    /**
     * The row is refreshed only on success, after UnblockUserResultHandler has run on that
     * response, so the adapter redraws whatever that handler has set on the entity.
     */
    private val unblockUser: (position: Int) -> Unit = { p ->
        val entity = commentsAdapter.data[p] as ProfilePhotoCommentEntity
        ApiService.api.unblockUser(entity.userId)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(
                    this as LifecycleOwner,
                    onHttpNext = {
                        UnblockUserResultHandler(this, p, entity)(it)
                        commentsAdapter.notifyItemChanged(p)
                    },
                    onHttpFail = UnblockUserErrorHandler)
            )
    }
    private val reportUser: (position: Int) -> Unit = { p ->
        ReportFeedbackOpener(commentsAdapter.data[p])()
    }

    override fun getLayoutId(): Int = R.layout.activity_show_off_your_pics_detail

    override fun initView() {
        // Back in the toolbar goes through the same draft check as the system back key.
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click { showBackDialog() }
        toolbar.center("", com.ralrofen.common.R.color.text_theme).apply {
            isAllCaps = true
            text = getString(com.ralrofen.common.R.string.details_upper)
        }
        detailItem =
            intent.getSerializableExtra("KEY_SHOW_OFF_YOUR_PICS_DETAILS") as ShowOffPicsEntity
        detailItem?.apply {
            // A hidden profile gets a grey name and the default avatar in place of the real
            // picture.
            tvName.text = StringUtils.deleteSugar(userData.username).support2AppName()
            tvName.setTextColor(if (userData.isHideProfile) this@ShowOffYourPicsDetailActivity.color(
                com.ralrofen.common.R.color.color_888888
            ) else this@ShowOffYourPicsDetailActivity.color(com.ralrofen.common.R.color.text_theme))
            ivAvatar.load(
                if (userData.isHideProfile) com.ralrofen.common.R.drawable.default_avatar else userData.avatar,
                "option_circle",
                false,
                placeHolder = com.ralrofen.common.R.drawable.default_avatar,
                err = com.ralrofen.common.R.drawable.default_avatar,
                isAvatar = true
            )
            tvLocation.text = userData.location.toDotAddress()
            // The caption view is collapsed when about is null or empty, so no blank gap is left
            // under the header.
            if (!TextUtils.isEmpty(about)) {
                tvContent.visible()
                tvContent.text = about
            } else {
                tvContent.gone()
            }
            ivPicture.load(url, "option_normal", radius = 0)
            ivPicture.click(PhotoBrowserOpener(this))
            // Keeps the post button in step with the draft: a text of only spaces trims to empty,
            // so "  " leaves it disabled and grey, while "hi" enables it in the theme color.
            etComment.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (TextUtils.isEmpty(s?.toString()?.trim())) {
                        tvPost.isEnabled = false
                        tvPost.setTextColor(
                            this@ShowOffYourPicsDetailActivity.color(
                                com.ralrofen.libs.R.color.color_999999
                            )
                        )
                    } else {
                        tvPost.isEnabled = true
                        tvPost.setTextColor(
                            this@ShowOffYourPicsDetailActivity.color(
                                com.ralrofen.libs.R.color.text_theme
                            )
                        )
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
            // The more menu shows only when the poster's id differs from the signed-in user's, so
            // nobody can block or report their own post.
            ivMore.visible(userData.userId != UserManager.getInstance().user?.userId)
            ivMore.click { showBottomDialog(this) }
            /**
             * like & unlike
             */
            initLikeBtn()
            // The adapter must exist before getCommentById runs, because the first page is added
            // to it.
            initCommentList()
            getCommentById()

            initListener()
        }
        // This registration pairs with the unregister in finish, which the back dialog, the
        // toolbar and the block event all go through, and with the one in onDestroy.
        EventBusHelper.register(this)
    }

    private fun showBottomDialog(item: ShowOffPicsEntity) {
        // Both menu entries act on the post's author, not on a comment.
        val builder = MoreDialog.Builder(this)
            .addBlockItem {
                block(item)
            }.addReportItem {
                report(item)
            }.cancelButton()
        builder.build().show()
    }

    private fun block(item: ShowOffPicsEntity) {
        // Confirming runs BlockUserInvoker for the post; cancelling moves to the report flow
        // rather than just closing.
        val dialog = BlockUserDialog(this, onConfirm = BlockUserInvoker(item, this), onCancel = {
            report(item)
        })
        dialog.show()
    }

    private fun report(item: ShowOffPicsEntity) {
        "/setting/report_feedback".go(this, ReportPostcardAction(item))
    }

    /**
     * Called on setup and reachable from the vote handlers; it rebuilds both buttons from
     * detailItem, so updated counts and flags show once it runs again. A count of 0 shows the
     * plain label, while 3 shows the label with its count.
     */
    internal fun initLikeBtn() {
        detailItem?.let {
            tvMatch.isSelected = it.liked == 1
            tvMatch.text =
                if (it.likeCnt > 0) string(
                    R.string.label_match_count,
                    it.likeCnt
                ) else string(
                    R.string.label_match
                )
            tvMatch.click { onLikeBtnClick() }
            tvUnmatch.isSelected = it.downLiked == 1
            tvUnmatch.text =
                if (it.downVoteCnt > 0) string(
                    R.string.label_unmatch_count,
                    it.downVoteCnt
                ) else string(
                    R.string.label_unmatch
                )
            tvUnmatch.click { onDisLikeBtnClick() }
        }
    }

    /**
     * The mode toggles on the current flag: liked == 0 sends "upVote", any other value sends
     * "cancel" to undo the vote.
     */
    private fun onLikeBtnClick() {
        detailItem?.let {
            val mode = if (it.liked == 0) "upVote" else "cancel"
            ApiService.api.likeUserPhoto(it.userData.userId, it.attachId, mode)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(
                    HttpResultSubscriber(
                        this as LifecycleOwner,
                        onHttpNext = LikeResultHandler(mode, it, this),
                        onHttpFail = LikeErrorHandler
                    )
                )
        }
    }

    /**
     * Same endpoint as liking, but keyed on downLiked: 0 sends "downVote", any other value sends
     * "cancel".
     */
    private fun onDisLikeBtnClick() {
        detailItem?.let {
            val mode = if (it.downLiked == 0) "downVote" else "cancel"
            ApiService.api.likeUserPhoto(it.userData.userId, it.attachId, mode)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(
                    HttpResultSubscriber(
                        this as LifecycleOwner,
                        onHttpNext = DisLikeSuccessHandler(mode, it, this),
                        onHttpFail = DisLikeErrorHandler()
                    )
                )
        }
    }

    private fun initListener() {
        // The button is enabled only for a nonblank draft, yet the untrimmed text is what gets
        // sent.
        findViewById<View>(R.id.tv_post).click {
            requestPost(etComment.text.toString())
        }
    }

    private fun requestPost(comment: String) {
        detailItem?.let {
            // Inside the success block, it is the comment the server returns, not detailItem; the
            // signed-in user's id, avatar and name are copied onto it so the new row shows the
            // author before any reload.
            ApiService.api.addProfilePhotoComment(it.userData.userId.toInt(), it.attachId, comment)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(HttpResultSubscriber(this as LifecycleOwner, onHttpNext = {
                    val user = UserManager.getInstance().user
                    user?.apply {
                        it.userId = userId
                        it.avatar = avatar
                        it.username = username
                        it.commentContent = comment
                    }
                    etComment.setText("")
                    commentsAdapter.addData(0, it)
                    detailItem?.apply {
                        // The adapter's list becomes the post's comment list and the count rises
                        // by one, so listeners of the event see both changes.
                        this.comments = commentsAdapter.data
                        this.commentCnt = this.commentCnt + 1
                        EventBusHelper.post(ShowOffYourStatusChangeEvent(this))
                    }
                    refreshLayout.autoRefresh()
                }, onHttpFail = RequestPostErrorHandler))
        }
    }

    private fun initCommentList() {
        val header = BaseListRefreshHeader(this)
        val footer = BaseListRefreshFooter(this)
        // Stops any refresh still running before the header and footer are swapped in.
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh()
        }
        refreshLayout.setRefreshHeader(header)
        refreshLayout.setRefreshFooter(footer)

        // Pull-to-refresh is turned off, so the only gesture here is loading the next page.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener {
            pageNum++
            getCommentById()
        }

        // The post owner's id goes in as an Int, with 0 when there is no detailItem, followed by
        // the five row actions in the order the adapter's constructor takes them.
        this.commentsAdapter = ShowOffYourPicsCommentAdapter(
            detailItem?.userData?.userId?.toInt() ?: 0,
            this.blockUser,
            this.reportUser,
            this.unblockUser,
            this.hideComment,
            this.unHideComment
        ).apply {
            addChildClickViewIds(R.id.iv_delete)
            // Only the delete icon is registered as a child click, so this branch is the one
            // action handled here; the rest reach the adapter through the lambdas.
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.iv_delete -> {
                        MoreDialog.Builder(this@ShowOffYourPicsDetailActivity)
                            .addItem(
                                MoreDialog.Item(
                                    com.ralrofen.common.R.drawable.ic_delete,
                                    "DELETE"
                                ) to DeleteCommentAction(this@ShowOffYourPicsDetailActivity, position)
                            )
                            .cancelButton().build().show()
                    }
                }
            }
        }
        recyclerComments.adapter = this.commentsAdapter
        this.recyclerComments.layoutManager = LinearLayoutManager(this)
        // Any earlier empty view is removed before the comment placeholder is set, so only one is
        // attached.
        this.commentsAdapter.removeEmptyView()
        this.commentsAdapter.setEmptyView(this.getCommentsEmptyView())
    }

    private fun getCommentsEmptyView(): View {
        return UIHelper.inflate(
            this,
            R.layout.layout_show_pics_comment_empty_view
        )
    }

    /**
     * Internal so DeleteCommentAction can reach it; the dialog's confirmCancel callback is what
     * goes on to delete.
     */
    internal fun deleteProfileComment(commentId: String, position: Int) {
        val dialog = CustomAlertDialog(
            this,
            msg = getString(com.ralrofen.common.R.string.delete_profile_comments_tips),
            confirmText = getString(com.ralrofen.libs.R.string.label_CANCEL),
            cancelText = getString(com.ralrofen.common.R.string.label_YES),
            confirmCancel = { delete(commentId, position) })
        dialog.show()
    }

    /**
     * Rows are removed by position, which must still match the row the user picked when the server
     * replies.
     */
    private fun delete(commentId: String, position: Int) {
        ApiService.api.deleteProfilePhotoComment(commentId)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this as LifecycleOwner, onHttpNext = {
                commentsAdapter.removeAt(position)
                if (commentsAdapter.data.isEmpty()) {
                    // Once the last comment is removed, a refresh is requested for the empty list.
                    refreshLayout.autoRefresh()
                }
                detailItem?.apply {
                    this.comments = commentsAdapter.data
                    // Lowers the post's count to match, e.g. from 5 to 4, before the change is
                    // broadcast.
                    this.commentCnt = this.commentCnt - 1
                    EventBusHelper.post(ShowOffYourStatusChangeEvent(this))
                }
            }, onHttpFail = DeleteErrorHandler()))
    }

    /**
     * The row is read twice: once for the commentId in the request, then again after the reply to
     * store the status, so the position must still point at the same comment.
     */
    private fun hideProfilePhotoComment(position: Int, status: Int) {
        val entity = commentsAdapter.data[position] as ProfilePhotoCommentEntity
        ApiService.api.hideProfilePhotoComment(
            entity.commentId,
            status
        )
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(
                    this as LifecycleOwner,
                    onHttpNext = {
                        if (!it.result) return@HttpResultSubscriber
                        (commentsAdapter.data[position] as ProfilePhotoCommentEntity).hiddenByPid =
                            status
                        commentsAdapter.notifyItemChanged(position)
                    }, onHttpFail = HidePhotoCommentErrorHandler()
                )
            )
    }

    private fun getCommentById() {
        detailItem?.let {
            // The full loading view appears only for page one; later pages use the list footer
            // instead.
            if (pageNum == 1) {
                dataLoading.showLoading()
            }
            ApiService.api.getProfilePhotoComments(
                it.userData.userId.toInt(),
                it.attachId,
                pageNum
            )
                .compose(RxUtil.ioMain())
                .subscribe(
                    HttpResultSubscriber(
                        this as LifecycleOwner,
                        onHttpNext = { list ->
                            commentsAdapter.addData(list)
                            dataLoading.showContentView()
                        },
                        onHttpFail = {
                            dataLoading.showErrorView(
                                getString(com.ralrofen.common.R.string.cant_connect),
                                getString(com.ralrofen.common.R.string.tap_to_retry)
                            )
                            dataLoading.setErrorClickListener { getCommentById() }
                        },
                        onEnd = {
                            refreshLayout.finishLoadMore()
                        }
                    )
                )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        (event.isBlocked == 1).iftrue {
            val userId = detailItem?.userData?.userId
            if (userId == event.userId) {
                // Blocking the poster leaves the detail screen, since the post itself should no
                // longer be shown.
                this.finish()
            } else {
                // Otherwise only the comments matched by UserStateMatcher are removed and the
                // whole list redrawn, because several rows may go at once.
                commentsAdapter.data.removeAll(UserStateMatcher(event))
                commentsAdapter.notifyDataSetChanged()
                if (commentsAdapter.data.isEmpty()) {
                    refreshLayout.autoRefresh()
                }
            }
        }
    }

    override fun onBackPressed() {
        // The system back key also checks for an unsent draft before leaving.
        showBackDialog()
    }

    override fun finish() {
        // Unregistered here as well as in onDestroy, so events stop arriving once the screen
        // starts to close.
        EventBusHelper.unregister(this)
        super.finish()
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    private fun showBackDialog() {
        // A draft that is only spaces counts as empty and closes at once; anything else asks first
        // through LeaveCommentDialog, whose callback finishes.
        if (!TextUtils.isEmpty(etComment.text.toString().trim())) {
            val dialog = LeaveCommentDialog(this) {
                finish()
            }
            dialog.show()
        } else {
            finish()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touches outside the comment box and the post button hide the keyboard; both are excluded
        // so typing or tapping post keeps it open, and the event still reaches its target
        // afterwards.
        this.hideInputWhenTouchOtherView(ev, mutableListOf(etComment, tvPost))
        return super.dispatchTouchEvent(ev)
    }
}
