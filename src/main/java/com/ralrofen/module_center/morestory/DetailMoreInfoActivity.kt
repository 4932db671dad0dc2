/*
 * Shows one story entry passed in as JSON, with its author details, like count and comments, and
 * lets the viewer like it, comment on it, load more comments, and block or report the author.
 * initView parses the intent extras first and stops before any setup if no entity was parsed;
 * otherwise it wires the toolbar, list, load-more footer and listeners, then registers for bus
 * events. The parsed entity is shared state: like, comment and request change it in place, and
 * like and comment post it with categoryName as a MoreInfoStateEvent. A successful block posts
 * UpdateUserStateEvent, which this activity also receives, so it either closes or drops that
 * user's comments.
 */
package com.ralrofen.module_center.morestory

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.MoreInfoComment
import com.ralrofen.common.data.entity.MoreInfoStoryEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.event.MoreInfoStateEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.extend.load
import com.ralrofen.common.extend.vertical
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
import com.ralrofen.libs.extend.hiddenInputMethod
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailMoreInfoActivity : BaseActivity() {

    private val avatar by bind<ImageView>(this, R.id.ic_avatar)
    private val name by bind<TextView>(this, R.id.tv_username)
    private val info by bind<TextView>(this, R.id.tv_info)
    private val content by bind<TextView>(this, R.id.tv_content)
    private val likeCount by bind<TextView>(this, R.id.tv_like_count)
    private val likeIcon by bind<ImageView>(this, R.id.ic_like)


    private val commentList by bind<RecyclerView>(this, R.id.commentList)

    private val commentTitle by bind<TextView>(this, R.id.tv_comment_title)
    private val commentInput by bind<EditText>(this, R.id.et_comment)
    private val sendComment by bind<TextView>(this, R.id.tv_post)
    private val smartRefresh by bind<SmartRefreshLayout>(this, R.id.smartRefresh)
    private val dataLoading by bind<DataLoadingView>(this, R.id.dataLoading)
    private val ivMore by bind<ImageView>(this, R.id.ic_more)

    /**
     * Comes from the "category_name" extra, or is empty if that extra is missing. It is sent with
     * comment fetches and posts and with every state event.
     */
    private lateinit var categoryName: String
    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter
    /**
     * The adapter's data list sets the paging offset in request() and is written back into the
     * entity's comments after each change.
     */
    private val adapter = MoreInfoCommentAdapter()

    /**
     * Set only when the "more_info_entity" extra is non-empty. Every method reached after the
     * guard in initView relies on it being set.
     */
    private lateinit var moreInfoStoryEntity: MoreInfoStoryEntity

    override fun getLayoutId(): Int = R.layout.activity_detail_help_center

    override fun initView() {
        initExtra()
        // When the extra is missing, initExtra has already called finish(), but that does not end
        // this method. Returning here skips every step that reads the unset lateinit property,
        // including event registration.
        if (!::moreInfoStoryEntity.isInitialized) return
        initToolBar()
        initCommentList()
        initSmartRefresh()
        with(moreInfoStoryEntity) {
            // Inside with() the receiver is the entity, so views whose names match entity fields
            // (avatar, content) need the activity-qualified this.
            this@DetailMoreInfoActivity.avatar.load(this.avatar, "option_circle")
            name.text = this.username
            info.text = buildInfo(this)
            this@DetailMoreInfoActivity.content.text = this.content
            // For example, totalCommentNum 3 shows "3 COMMENTS", and a count of 0 hides the title.
            commentTitle.text = "${this.totalCommentNum} COMMENTS"

            if (this.totalCommentNum > 0) {
                commentTitle.visible()
            } else {
                commentTitle.gone()
            }

            // Only an isVoted value of 1 shows the icon as selected.
            likeIcon.isSelected = this.isVoted == 1
            likeIcon.click { like(moreInfoStoryEntity) }
            likeCount.text = this.voteCnt.toString()
            if (this.voteCnt == 0) {
                likeCount.invisible()
            } else {
                likeCount.visible()
            }

            commentInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Send is enabled only when the input holds non-whitespace text. Until the first
                // edit it keeps whatever state the layout gives it.
                override fun afterTextChanged(s: Editable?) {
                    sendComment.isEnabled = commentInput.text.trim().isNotEmpty()
                }
            })
            sendComment.click {
                hiddenInputMethod()
                // The untrimmed input text is what gets sent.
                comment(moreInfoStoryEntity, commentInput.text.toString())
            }

            ivMore.apply {
                // The more button shows only for another user's entry. With no logged-in user, the
                // right side is null, so the button shows.
                visible(this@with.userId != UserManager.getInstance().user?.userId)
                click {
                    showBottomDialog(moreInfoStoryEntity)
                }
            }
        }

        // Registration is paired with the unregister in finish() and onDestroy(). That includes
        // the finish triggered by a block event.
        EventBusHelper.register(this)
    }

    private fun initToolBar() = with(getToolbar()) {
        left(com.ralrofen.common.R.drawable.icon_back).click {
            finish()
        }
        center(string(com.ralrofen.common.R.string.details_upper), com.ralrofen.common.R.color.text_theme)
    }

    private fun initExtra() {
        // A missing extra is treated the same as an empty one.
        val temp = intent.getStringExtra("more_info_entity") ?: ""
        if (temp.isNotEmpty()) {
            moreInfoStoryEntity = JsonUtil.fromJson(temp, MoreInfoStoryEntity::class.java)
        } else {
            finish()
        }

        categoryName = intent.getStringExtra("category_name") ?: ""
    }

    /**
     * Builds the line of author details. For example, age 25, gender text "Male" and an empty
     * address give "25, Male". An empty gender text or address is skipped along with its
     * separator.
     */
    private fun buildInfo(item: MoreInfoStoryEntity): String {
        return StringBuilder().apply {
            val genderText = TypeConfig.getInstance().typeGender.getValueByKey(item.gender)
            append(item.age)
            if (genderText.isNotEmpty()) {
                append(", ").append(genderText)
            }
            val address = item.location.toDotAddress()
            if (address.isNotEmpty()) {
                append(", ").append(item.location.toDotAddress())
            }
        }.toString()
    }

    private fun initSmartRefresh() {
        baseRefreshHeader = BaseListRefreshHeader(this)
        baseRefreshFooter = BaseListRefreshFooter(this)
        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)

        // Pull-to-refresh is off, so the only way to fetch more comments is loading more at the
        // bottom.
        smartRefresh.setEnableRefresh(false)
        smartRefresh.setOnLoadMoreListener {
            request()
        }
    }

    private fun setRefreshHeaderAndFooter(header: RefreshHeader, footer: RefreshFooter) {
        // Ends any refresh in progress before the header and footer are replaced.
        if (smartRefresh.isRefreshing) smartRefresh.finishRefresh()
        smartRefresh.setRefreshHeader(header)
        smartRefresh.setRefreshFooter(footer)
    }

    private fun initCommentList() {
        commentList.vertical()
        commentList.adapter = adapter.apply {
            setList(moreInfoStoryEntity.comments)
        }
    }

    /**
     * Pages by offset: up to 20 comments starting at the current list size. For example, with 20
     * loaded it asks from offset 20. Local posts and block removals change the size, and so the
     * next offset too.
     */
    private fun request() {
        // On success the content view is shown, the page is appended and the list is written back
        // into the entity. The complete callback stops the footer's loading state.
        ApiService.api.getMoreInfoComments(
            categoryName,
            20,
            moreInfoStoryEntity.userId,
            adapter.data.size
        ).compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(success = {
                dataLoading.showContentView()
                adapter.addData(it.toMutableList())
                moreInfoStoryEntity.comments = adapter.data
            }, complete = {
                smartRefresh.finishLoadMore()
            }))
    }

    private fun like(item: MoreInfoStoryEntity) {
        // Toggles the vote: an isVoted of 0 sends 1, and any other value sends 0.
        val voted = if (item.isVoted == 0) 1 else 0
        ApiService.api.moreInfoVote(item.categoryId.toString(), item.userId, voted)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, success = {
                moreInfoStoryEntity.isVoted = voted
                likeIcon.isSelected = voted == 1
                if (voted == 0) {
                    // The count changes only after the server accepts the vote. For example,
                    // unvoting at 1 gives 0, which hides the count.
                    moreInfoStoryEntity.voteCnt--
                } else {
                    moreInfoStoryEntity.voteCnt++
                }
                likeCount.apply {
                    text = moreInfoStoryEntity.voteCnt.toString()
                    if (moreInfoStoryEntity.voteCnt == 0) {
                        invisible()
                    } else {
                        visible()
                    }
                }
                EventBusHelper.post(MoreInfoStateEvent(moreInfoStoryEntity, categoryName))

            }, error = {}))
    }

    /**
     * On success the new comment is built locally from the logged-in user and the input text
     * instead of being reloaded from the server. Failures are shown as a toast.
     */
    private fun comment(item: MoreInfoStoryEntity, content: String) {
        ApiService.api.postMoreInfoComment(categoryName, item.userId, content)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(success = {
                val mine = UserManager.getInstance().user
                val comment = MoreInfoComment(content = commentInput.text.toString()).apply {
                    // Assumes a logged-in user. The non-null assertion throws if there is none.
                    this.userId = mine!!.userId
                    this.avatar = mine.avatar
                    this.username = mine.username
                }
                commentInput.text.clear()

                adapter.data.add(0, comment)
                adapter.notifyDataSetChanged()

                moreInfoStoryEntity.totalCommentNum++
                commentTitle.apply {
                    // Shown even if the title was hidden because the count had been zero.
                    text = "${moreInfoStoryEntity.totalCommentNum} COMMENTS"
                    visible()
                }
                moreInfoStoryEntity.comments = adapter.data

                EventBusHelper.post(MoreInfoStateEvent(moreInfoStoryEntity, categoryName))
            }, error = { ToastUtils.textToast(it.message) }))
    }

    /**
     * Delivered on the main thread because it changes views and the adapter. Only block events
     * (isBlocked == 1) are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        if (event.isBlocked == 1) {
            // If the blocked user wrote this entry, the whole screen closes.
            if (moreInfoStoryEntity.userId == event.userId) {
                finish()
            } else {
                // Otherwise only that user's comments are removed from the loaded list.
                adapter.data.removeAll { it.userId == event.userId }
                adapter.notifyDataSetChanged()
                // When blocking empties the list, the first page is requested again so it does
                // not sit blank.
                if (adapter.data.isEmpty()) {
                    request()
                }
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch first goes to the keyboard-hiding helper, which is given the comment input
        // and send button, and then goes through normal dispatch.
        hideInputWhenTouchOtherView(ev, mutableListOf(commentInput, sendComment))
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The bottom sheet offers block, report and cancel for the entry's author.
     */
    private fun showBottomDialog(item: MoreInfoStoryEntity) {
        MoreDialog.Builder(this).apply {

            addBlockItem {
                block(item)
            }

            addReportItem {
                report(item)
            }

            cancelButton()
        }.build().show()

    }

    private fun block(item: MoreInfoStoryEntity) {
        // The dialog's first callback gives the value passed to blockUser. The trailing lambda
        // opens the report screen.
        BlockUserDialog(this, {
            ApiService.api.blockUser(item.userId, it)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(HttpResultSubscriber(this,
                    success = { result ->
                        if (result.result) {
                            // The event is posted only when the server reports success. This
                            // activity receives it too, so onUpdateUserStateEvent then finishes
                            // the screen.
                            EventBusHelper.post(UpdateUserStateEvent(item.userId, isBlocked = 1))
                        }

                        UserManager.getInstance().removeUserInfo(item.userId)
                    },
                    error = {
                        ToastUtils.textToast(it.message)
                    }))
        }) {
            report(item)
        }.show()
    }

    private fun report(item: MoreInfoStoryEntity) {
        // Opens the report route with the author's id as "user_id".
        go("/setting/report_feedback", this) {
            this.withString("user_id", item.userId)
        }
    }

    /**
     * Unregistering here stops event delivery as soon as the screen is finished. Destruction
     * without finish() is handled in onDestroy().
     */
    override fun finish() {
        EventBusHelper.unregister(this)
        super.finish()
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    inner class MoreInfoCommentAdapter :
        BaseQuickAdapter<MoreInfoComment, BaseViewHolder>(R.layout.item_more_info_comment) {
        /**
         * Binds the avatar (loaded with the "option_circle" option), the username and the comment
         * text for each row.
         */
        override fun convert(holder: BaseViewHolder, item: MoreInfoComment) {
            with(holder) {
                getView<ImageView>(R.id.iv_avatar).load(item.avatar, "option_circle")
                getView<TextView>(R.id.tv_username).text = item.username
                getView<TextView>(R.id.tv_comment).text = item.content
            }
        }
    }
}
