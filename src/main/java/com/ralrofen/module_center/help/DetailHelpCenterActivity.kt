/*
 * Shows one help-center post that arrives as JSON in the intent, with its author line, a like
 * toggle, a paged comment list and a comment box. initView parses the post into helpCenterEntity
 * first; every request, click handler and event handler then reads and changes that one object.
 * After a like or a successful comment, the changed entity is posted as a HelpCenterStateEvent.
 * dataList holds the comments from all pages loaded so far, and currentPage says which page to
 * fetch next. The activity registers with EventBus at the end of initView and unregisters in
 * finish; block events can shrink the list or close the screen.
 */
package com.ralrofen.module_center.help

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
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.HelpCenterCommentsEntity
import com.ralrofen.common.data.entity.ItemHelpCenterEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.event.HelpCenterStateEvent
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
import com.ralrofen.libs.extend.hiddenInputMethod
import com.ralrofen.libs.extend.hideInputWhenTouchOtherView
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

/**
 * 帮助中心详情
 */
class DetailHelpCenterActivity : BaseActivity() {

    private val avatar by bind<ImageView>(R.id.ic_avatar)
    private val name by bind<TextView>(R.id.tv_username)
    private val info by bind<TextView>(R.id.tv_info)
    private val content by bind<TextView>(R.id.tv_content)
    val likeCount by bind<TextView>(R.id.tv_like_count)
    private val likeIcon by bind<ImageView>(R.id.ic_like)
    private val commentList by bind<RecyclerView>(R.id.commentList)
    private val commentTitle by bind<TextView>(R.id.tv_comment_title)
    private val commentInput by bind<EditText>(R.id.et_comment)
    private val sendComment by bind<TextView>(R.id.tv_post)
    private val smartRefresh by bind<SmartRefreshLayout>(R.id.smartRefresh)
    private val dataLoading by bind<DataLoadingView>(R.id.dataLoading)
    private val ivMore by bind<ImageView>(R.id.ic_more)

    /**
     * Assigned only when the intent carries a non-empty Help_center_entity extra, and nearly every
     * method reads it, so that extra is a precondition of this screen.
     */
    lateinit var helpCenterEntity: ItemHelpCenterEntity
    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter
    private val adapter = HelpCenterCommentAdapter()
    /**
     * One-based page number: raised on load-more, lowered again when a later page fails, and reset
     * to 1 when a block leaves the list empty.
     */
    private var currentPage = 1
    /**
     * Replaced by the first page, extended by later pages, and a newly posted comment is inserted
     * at index 0.
     */
    private var dataList = mutableListOf<HelpCenterCommentsEntity>()

    override fun getLayoutId() = R.layout.activity_detail_help_center

    override fun initView() {
        dataLoading.showLoading()
        // This must run first, because request() and every line below read helpCenterEntity.
        initHelpCenter()
        initToolBar()
        request()
        initCommentList()
        initSmartRefresh()
        avatar.load(helpCenterEntity.avatar, "option_circle")
        name.text = helpCenterEntity.username
        info.text = buildInfo(helpCenterEntity)
        content.text = helpCenterEntity.help

        commentTitle.text = "${helpCenterEntity.commentCnt} COMMENTS"
        // With zero comments the title is removed from the layout entirely.
        if (helpCenterEntity.commentCnt > 0) commentTitle.visible() else commentTitle.gone()
        likeIcon.isSelected = helpCenterEntity.voted == 1
        likeIcon.click {
            // The toggle flips before the branch, so the new state picks the request type. With
            // likeCnt 3 and not voted, a tap selects the icon, sets likeCnt to 4 and sends type 1;
            // a second tap returns it to 3 and sends type 2.
            likeIcon.isSelected = !likeIcon.isSelected
            // 默认为类型一
            var type = 1
            if (likeIcon.isSelected) {
                type = 1
                helpCenterEntity.voted = 1
                helpCenterEntity.likeCnt++
            } else {
                type = 2
                helpCenterEntity.voted = 0
                helpCenterEntity.likeCnt--
            }
            // A negative count leaves the previous text on screen; visibility is still updated on
            // the next line.
            if (helpCenterEntity.likeCnt >= 0) likeCount.text = helpCenterEntity.likeCnt.toString()
            if (helpCenterEntity.likeCnt == 0) likeCount.invisible() else likeCount.visible()
            // The screen and the event change before the server answers; like() undoes both if the
            // request fails.
            EventBusHelper.post(HelpCenterStateEvent(helpCenterEntity))
            like(type, helpCenterEntity)
        }

        likeCount.text = helpCenterEntity.likeCnt.toString()
        // A zero count hides the label but keeps its space. Visibility is also updated when the
        // count changes on click.
        if (helpCenterEntity.likeCnt == 0) likeCount.invisible() else likeCount.visible()
        commentInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Trimming keeps the send button disabled for input that is only whitespace.
                sendComment.isEnabled = commentInput.text.trim().isNotEmpty()
            }

        })
        sendComment.click {
            hiddenInputMethod()
            // The text is sent untrimmed, exactly as typed.
            comment(helpCenterEntity, commentInput.text.toString())
        }
        // The more menu appears only when the post's author is not the current user.
        ivMore.visible(helpCenterEntity.userId != UserManager.getInstance().getUser()?.userId)
        ivMore.click { showBottomDialog(helpCenterEntity) }
        EventBusHelper.register(this)
    }

    private fun initToolBar() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back)
            .click { finish() }
        toolbar.center(string(com.ralrofen.common.R.string.details_upper), com.ralrofen.common.R.color.text_theme)
    }

    private fun initHelpCenter() {
        // A missing extra becomes an empty string, which skips parsing and leaves helpCenterEntity
        // unassigned.
        val entityJson = intent.getStringExtra("Help_center_entity") ?: ""
        if (entityJson.isNotEmpty())
            helpCenterEntity = JsonUtil.fromJson(entityJson, ItemHelpCenterEntity::class.java)
    }

    /**
     * Joins age, gender, city, state and country with ", ", skipping empty parts and the
     * placeholders "NA" and "N/A". For example, age 30, an empty gender lookup, city "N/A", state
     * "TX" and an empty country give "30, TX".
     */
    private fun buildInfo(item: ItemHelpCenterEntity): String {
        val buffer = StringBuilder()
        val gender = TypeConfig.getInstance().getTypeGender().getValueByKey(item.gender.toLong())
        val age = item.age
        buffer.append(age)
        if (gender.isNotEmpty()) buffer.append(", ").append(gender)
        if (item.city.isNotEmpty() && item.city != "NA" && item.city != "N/A") buffer.append(", ")
            .append(item.city)
        if (item.stateAbbr.isNotEmpty() && item.stateAbbr != "NA" && item.stateAbbr != "N/A") buffer.append(
            ", "
        ).append(item.stateAbbr)
        if (item.countCode.isNotEmpty() && item.countCode != "NA" && item.countCode != "N/A") buffer.append(
            ", "
        ).append(item.countCode)
        return buffer.toString()
    }

    private fun initSmartRefresh() {
        baseRefreshHeader = BaseListRefreshHeader(this)
        baseRefreshFooter = BaseListRefreshFooter(this)
        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)
        // Pull-to-refresh is off, so paging only moves forward through load-more.
        smartRefresh.setEnableRefresh(false)
        smartRefresh.setOnLoadMoreListener {
            // The page is raised before the request; if the request fails, request() lowers it
            // again so the next load-more asks for the same page.
            currentPage++
            request()
        }
    }

    private fun setRefreshHeaderAndFooter(
        header: RefreshHeader,
        footer: RefreshFooter,
    ) {
        // Any refresh still running is ended before the header and footer are replaced.
        if (smartRefresh.isRefreshing) smartRefresh.finishRefresh()
        smartRefresh.setRefreshHeader(header)
        smartRefresh.setRefreshFooter(footer)
    }

    private fun initCommentList() {
        commentList.vertical()
        commentList.adapter = adapter
    }

    private fun request() {
        // Fetches 20 comments for currentPage, keyed by the post author's userId.
        ApiService.api
            .getHelpCenterComment(20, currentPage, helpCenterEntity.userId)
            .compose(RxUtil.ioMain())
            .subscribe(object :
                HttpResultSubscriber<MutableList<HelpCenterCommentsEntity>>({
                    dataLoading.showContentView()
                    // Page 1 replaces dataList with a new list, and later pages append to it;
                    // setList then hands the whole accumulated list to the adapter.
                    if (currentPage == 1) dataList = it.toMutableList() else dataList.addAll(it)
                    adapter.setList(dataList)
                }, fail = { if (currentPage > 1) currentPage-- }, onComplete = { smartRefresh.finishLoadMore() }) {
            })
    }

    /**
     * Type 1 likes and type 2 unlikes. On success, voted is set again to match the type, and the
     * count already changed by the click handler is kept.
     */
    internal fun like(type: Int, item: ItemHelpCenterEntity) {
        ApiService.api
            .likeHelpCenter(item.userId, type)
            .compose(RxUtil.ioMain())
            .subscribe(object : HttpResultSubscriber<Void?>({
                when (type) {
                    1 -> {
                        item.voted = 1
                    }
                    2 -> {
                        item.voted = 0
                    }
                }
            }, fail = {
                when (type) {
                    // On failure the change made by the click handler is undone on the entity
                    // and on screen.
                    1 -> { item.likeCnt--; item.voted = 0 }
                    // The undo reverses the click handler's change: a failed like drops the count
                    // by one, and a failed unlike raises it by one.
                    2 -> { item.likeCnt++; item.voted = 1 }
                }
                likeIcon.isSelected = item.voted == 1
                likeCount.text = item.likeCnt.toString()
                if (item.likeCnt == 0) likeCount.invisible() else likeCount.visible()
                EventBusHelper.post(HelpCenterStateEvent(item))
            }) {
            })
    }

    /**
     * Nothing changes on screen until the server accepts the comment; a failure only shows the
     * error message as a toast.
     */
    private fun comment(item: ItemHelpCenterEntity, content: String) {
        ApiService.api
            .commentHelpCenter(content, item.userId, 1)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(object : HttpResultSubscriber<Void?>({
                // The success path needs a logged-in user; a null user throws here.
                val user = UserManager.getInstance().getUser()!!
                // The new comment is built locally from the current user rather than fetched again
                // from the server.
                val entity = HelpCenterCommentsEntity(
                    avatar = user.avatar,
                    content = commentInput.text.toString(),
                    username = user.username
                )
                commentInput.text.clear()
                // The comment goes to the top of the list to match its newest-first position.
                dataList.add(0, entity)
                adapter.setList(dataList)
                // The count is raised locally and shared through the event, without a new fetch.
                helpCenterEntity.commentCnt++
                commentTitle.text = "${helpCenterEntity.commentCnt} COMMENTS"
                commentTitle.visible()
                EventBusHelper.post(HelpCenterStateEvent(helpCenterEntity))
            }, fail = {
                ToastUtils.textToast(it.message)
            }) {
            })
    }

    inner class HelpCenterCommentAdapter :
        BaseQuickAdapter<HelpCenterCommentsEntity, BaseViewHolder>(R.layout.help_center_comment) {

        override fun convert(holder: BaseViewHolder, item: HelpCenterCommentsEntity) {
            holder.getView<ImageView>(R.id.iv_avatar)
                .load(item.avatar, "option_circle")
            holder.getView<TextView>(R.id.tv_username).text = item.username
            holder.getView<TextView>(R.id.tv_comment).text = item.content
        }

    }

    /**
     * Touches outside the input and the send button hide the keyboard, and the touch is still
     * dispatched as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        hideInputWhenTouchOtherView(ev, mutableListOf(commentInput, sendComment))
        return super.dispatchTouchEvent(ev)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(e: UpdateUserStateEvent) {
        // Only block events (isBlocked == 1) are handled. Blocking the post's author closes the
        // screen; any other user's comments are removed from both dataList and the adapter's data.
        if (e.isBlocked == 1) {
            if (helpCenterEntity.userId == e.userId) finish()
                else {
                dataList.removeAll { it.userId == e.userId }
                adapter.data.removeAll { it.userId == e.userId }
                adapter.notifyDataSetChanged()
                // If the removals empty the list, it reloads from page 1.
                if (adapter.data.isEmpty()) { currentPage = 1; request() }
            }
        }
    }

    private fun showBottomDialog(item: ItemHelpCenterEntity) {
        MoreDialog.Builder(this)
            .addBlockItem { block(item) }
            .addReportItem { report(item) }
            .cancelButton().build().show()
    }

    private fun block(item: ItemHelpCenterEntity) {
        // BlockUserDialog passes the typed note on to the blockUser call; its report option opens
        // the same report screen as the menu.
        BlockUserDialog(this, { note ->
            ApiService.api
                .blockUser(item.userId, note)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(object:HttpResultSubscriber<BooleanEntity>(this,{
                    if (it.result) {
                        // This event comes back to onUpdateUserStateEvent, which closes this
                        // screen because item is the post's author.
                        EventBusHelper.post(UpdateUserStateEvent(item.userId, isBlocked = 1))
                    }
                    // The stored user info is removed whenever the call succeeds, even when result
                    // is false.
                    UserManager.getInstance().removeUserInfo(item.userId)
                },fail={ ToastUtils.textToast(it.message)}){})
        }, report = { report(item) }).show()
    }

    /**
     * Opens the report screen with the post author's userId as user_id.
     */
    private fun report(item: ItemHelpCenterEntity) {
        "/setting/report_feedback".go(this) { withString("user_id", item.userId) }
    }

    override fun finish() {
        // Registration happens in initView, so unregistering here pairs with it before the
        // activity goes away.
        EventBusHelper.unregister(this)
        super.finish()
    }

}
