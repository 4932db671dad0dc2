/*
 * Shows a paged list of joke posts fetched from the timeline API, with pull-to-refresh, load-more,
 * a sort popup and an editor for the current user's own joke. initView wires the list, the refresh
 * callbacks and the first request, then registers for EventBus events. requestData builds the
 * query from the page state and the current filter, and callback objects apply the response to the
 * adapter. Two EventBus handlers change adapter.data in place when posts change or users are
 * blocked. They fetch page 1 again whenever the list becomes empty. JokeAdapter binds each row and
 * sends row actions back through the four function references the activity passes in.
 */
package com.ralrofen.module_center.joke

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.data.entity.LocationEntity
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.EditProfileContentDialog
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.dialog.MoreDialog
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.extend.load
import com.ralrofen.common.extend.support2AppName
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.StringUtils
import com.ralrofen.common.widget.ShowMoreLess
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.clicks
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.formatter
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.module_center.R
import com.ralrofen.moment.event.MomentStateEvent
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Must be unregistered from EventBus in onDestroy because initView registers it. Both subscriber
 * methods read and change the same adapter.data list that requestData fills.
 */
class BisexualJokesActivity : BaseActivity() {

    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter

    /**
     * Assigned in initView; the event handlers and requestData use it, so they must not run before
     * initView.
     */
    internal lateinit var adapter: JokeAdapter
    private val add by bind<TextView>(R.id.tv_add)
    internal val tvSort by bind<TextView>(R.id.tv_sort)
    private val smartRefresh by bind<SmartRefreshLayout>(R.id.smartRefresh)
    internal val recyclerView by bind<RecyclerView>(R.id.dataList)
    internal val dataLoading by bind<DataLoadingView>(R.id.dataLoading)

    /**
     * Supplies the sort options and the active option; requestData reads defaultFilter() on every
     * call, so the query follows whatever it returns at that moment.
     */
    internal val bisexualJokesFilter = BisexualJokesFilter()

    private val addMenu: ImageView by bind(R.id.iv_add_menu)


    /**
     * Starts at 1, and a filter change sets it back to 1.
     */
    internal var currentPage = 1

    private val userInfo by lazy(CurrentUserProvider)

    /**
     * Built lazily on the first showFilter call, so the options and the initial selection come
     * from bisexualJokesFilter at that moment. Showing it dims the window to 0.9 alpha, and the
     * dismiss listener sets alpha back to 1 so the screen does not stay dimmed.
     */
    private val sortPopupWindow: FilterPopupWindow by lazy {
        FilterPopupWindow(
            this,
            bisexualJokesFilter.filterData(),
            bisexualJokesFilter.defaultFilter(),
            SortSelectedHandler(this),
            true
        ).also {
            it.setOnDismissListener {
                val lp = window.attributes
                lp.alpha = 1f
                window.attributes = lp
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_bisexual_jokes
    }

    /**
     * Sets up the toolbar, the add and sort triggers, the list and the refresh layout, then starts
     * the first page-1 load. EventBus registration comes after that, so events can only arrive
     * once the adapter exists.
     */
    override fun initView() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click { finish() }
        toolbar.center(
            string(com.ralrofen.common.R.string.app_center_bisexual_jokes)
        )

        listOf(add, addMenu).clicks {
            showAddDialog()
        }
        // The sort label starts from the default filter's key; this method does not change it
        // later.
        tvSort.text = string(com.ralrofen.common.R.string.sort_by_gender, bisexualJokesFilter.defaultFilter().key)
        listOf(tvSort).clicks {
            showFilter(tvSort)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The four references map in order to row tap, report, delete confirmation and block. The
        // order must match JokeAdapter's constructor parameters.
        adapter = JokeAdapter(::goDetail, ::report, ::deleteDialog, ::block)
        adapter.setEmptyView(createEmptyView())
        recyclerView.adapter = adapter

        baseRefreshHeader = BaseListRefreshHeader(this)
        baseRefreshFooter = BaseListRefreshFooter(this)
        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)
        // Pull-to-refresh asks for page 1 and load-more asks for currentPage. Neither one clears
        // the list first, so the success callback decides whether to replace rows or append them.
        smartRefresh.setOnRefreshListener {
            requestData(false,true)
        }
        smartRefresh.setOnLoadMoreListener {
            requestData(false,false)
        }
        requestData(false,true)
        EventBusHelper.register(this)
    }

    /**
     * Fills the editor with the user's current friendlyJoke. On confirm, the local user object is
     * updated before the profile request is sent, so the editor shows the new text even while the
     * request is still running.
     */
    private fun showAddDialog() {
        EditProfileContentDialog(this,
            string(com.ralrofen.common.R.string.edit_profile_bisexual_jokes),
            int(com.ralrofen.common.R.integer.experience_condition_max_limit),
            int(com.ralrofen.common.R.integer.experience_condition_min_limit),
            content = userInfo.friendlyJoke,
            hintText = string(com.ralrofen.common.R.string.edit_profile_bisexual_jokes_hint),
            onResult = {
                userInfo.friendlyJoke = it
                editMySelfJokes(it)
            }).show()
    }

    /**
     * Reuses the shared empty layout, hiding its icon and title and keeping only the message. The
     * reload button is relabelled so it opens the add-joke editor instead of retrying.
     */
    private fun createEmptyView(): View {
        val view = UIHelper.inflate<View>(
            this,
            R.layout.layout_joke_empty_view
        )
        val emptyIcon = view.findViewById<View>(R.id.ivIcon)
        emptyIcon.gone()
        view.findViewById<View>(R.id.tvEmptyTitle).gone()
        val emptyContent = view.findViewById<TextView>(R.id.tvEmptyContent)
        emptyContent.visible()
        emptyContent.text = string(R.string.label_no_jokes)
        view.findViewById<Button>(R.id.btReload).apply {
            text = "ADD A JOKE"
            click {
                showAddDialog()
            }
        }
        return view
    }

    /**
     * Swapping header and footer while a refresh is still running is avoided by finishing that
     * refresh first.
     */
    private fun setRefreshHeaderAndFooter(header: RefreshHeader, footer: RefreshFooter) {
        //防止刷新header底部并未收起
        if (smartRefresh.isRefreshing) {
            smartRefresh.finishRefresh()
        }
        smartRefresh.run {
            setRefreshHeader(header)
            setRefreshFooter(footer)
        }
    }

    /**
     * Sends only the friendlyJoke field in the form-style key "user[friendlyJoke]". On success the
     * returned user is stored and autoRefresh triggers the refresh listener, which reloads page 1
     * so the user's new post can appear.
     */
    private fun editMySelfJokes(content: String) {
        val params = mapOf("user[friendlyJoke]" to content)
        ApiService.getApi().updateProfile(params)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, successCallback = {
                UserManager.getInstance().setUser(it)
                smartRefresh.autoRefresh()
            }, errorCallback = BisexualJokesActivityEditError))
    }


    /**
     * Screen coordinates are used because showSortPopup places the popup with showAtLocation,
     * which takes window-absolute positions.
     */
    private fun showFilter(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        showSortPopup(view, location)
    }

    /**
     * Places the popup's top-left at the trigger's left edge, just below it. For example, a view
     * at screen y 200 with measured height 48 puts the popup at y 248. The window is then dimmed
     * to 0.9 alpha until the dismiss listener restores it.
     */
    private fun showSortPopup(filterView: View, location: IntArray) {
        sortPopupWindow.showAtLocation(
            filterView,
            Gravity.NO_GRAVITY,
            location[0],
            location[1] + filterView.measuredHeight
        )
        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.alpha = 0.9f
        window.attributes = layoutParams
    }


    /**
     * Pages are counted from 1. A filter change clears the list and asks for page 1, a refresh
     * asks for page 1, and load-more asks for currentPage, the next page to load. currentPage only
     * moves when a request succeeds, so a failed load-more asks for the same page again. For
     * example, with pages 1 and 2 loaded, currentPage is 3, load-more asks for "3", and success
     * sets it to 4.
     */
    internal fun requestData(changeFilter: Boolean = false, refresh: Boolean = true) {
        // All values are strings because the API takes a string map. Later assignments to the same
        // key overwrite earlier ones.
        val params = hashMapOf<String, String>()
        // Clearing adapter.data here means a filter change always shows the full-screen loading
        // view below, because the list is empty at that check.
        if (changeFilter) {
            adapter.data.clear()
            currentPage = 1
            params["page"] = "$currentPage"
        } else {
            if (refresh) {
                params["page"] = "${1}"
            } else {
                params["page"] = "$currentPage"
            }
        }
        // Type "15" and offset "30" go with every request, whatever the page or filter.
        params["type"] = "15"
        params["offset"] = "30"
        params["type"] = "15"
        val filterItem = bisexualJokesFilter.defaultFilter()
        // Gender filters send their value under "gender". Other filters use their value as the key
        // itself: "profId" carries the current user's id, and any other key is sent as the flag
        // "1".
        if (filterItem.isGender) {
            params["gender"] = filterItem.value
        } else {
            if (filterItem.value == "profId") {
                params[filterItem.value] = userInfo.userId
            } else {
                params[filterItem.value] = "1"
            }
        }
        // The full-screen loader only covers an empty list. When rows are already shown, the
        // refresh header or footer is the only progress shown.
        if (adapter.data.isEmpty()) {
            dataLoading.showLoading()
        }
        // finishCallback ends both the refresh and the load-more animation whatever the outcome.
        // On failure an empty list gets the error view with a retry action, otherwise the existing
        // rows stay visible.
        ApiService.getApi().getTimeLines(params)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this,successCallback = RequestDataCallback(changeFilter, refresh, this), errorCallback = {
                if (adapter.data.isEmpty()) {
                    dataLoading.showErrorView(RetryRequest(this))
                } else {
                    dataLoading.showContentView()
                }
            },finishCallback = {
                smartRefresh.finishRefresh()
                smartRefresh.finishLoadMore()
            }))
    }


    /**
     * deleteDialog calls showLoading before this, and finishCallback dismisses it on success and
     * on failure alike.
     */
    private fun delete(timeLine: TimeLineEntity) {
        ApiService.getApi().deleteTimeline(timeLine.timelineId)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this,successCallback = BisexualJokesActivityDeleteResult(timeLine),
                errorCallback = BisexualJokesActivityDeleteError, finishCallback = {
                dismissLoading()
            }))
    }


    /**
     * Delivered on the main thread because it changes adapter data and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MomentStateEvent) {
        // Action 1003 removes the matching entries and refreshes the whole list. If nothing is
        // left, page 1 is fetched again so the screen does not stay empty.
        if (event.action == 1003) {
            adapter.data.removeAll(TimelineIdMatcher(event))
            // clear the list when only entries with userId "-2" are left
            if (adapter.data.find { return@find it.userId != "-2" } == null) {
                adapter.data.clear()
            }
            adapter.notifyDataSetChanged()
            if (adapter.data.isEmpty()) {
                requestData(changeFilter = false, refresh = true)
            }
            return
        }

        // For any other action, the first entry with the same timelineId gets the event's comments
        // and like state. The return inside forEach leaves onEvent, so later entries are not
        // checked.
        adapter.data
            .forEach { timeline ->
                if (timeline.timelineId == event.timeLineEntity.timelineId) {
                    timeline.comments = event.timeLineEntity.comments
                    timeline.liked = event.timeLineEntity.liked
                    timeline.likers = event.timeLineEntity.likers
                    timeline.likedCnt = event.timeLineEntity.likedCnt
                    timeline.commentsCount = event.timeLineEntity.commentsCount

                    // Each id in deleteCommentIds filters the copied comments again, so a comment
                    // matched by either test is dropped even when the event's list still holds it.
                    if (event.deleteCommentIds.isNotEmpty()) {
                        event.deleteCommentIds.forEach { id ->
                            timeline.comments = timeline.comments.filterNot { it.commentId == id || CommentIdMatcher(id)(it) }
                        }
                    }
                    // Action 1001 updates only the heart and like count in the row's visible views
                    // and skips a full rebind. If the row is not currently laid out,
                    // getViewByPosition gives null and only the data changes, which the next bind
                    // will show.
                    if (event.action == 1001) {

                        // Adapter positions are offset by headerLayoutCount, so the data index
                        // must be added to it to find the row.
                        val viewByPosition = adapter.getViewByPosition(
                            adapter.headerLayoutCount + adapter.data.indexOf(timeline),
                            R.id.clOtherInfo
                        )
                        viewByPosition?.let {
                            val heart = it.findViewById<ImageView>(R.id.iv_heart)
                            val likeCount = it.findViewById<TextView>(R.id.tv_like_count)
                            if (heart != null && likeCount != null) {
                                heart.isSelected = timeline.liked == 1
                                if (timeline.likedCnt < 1) {
                                    likeCount.invisible()
                                } else {
                                    likeCount.text = timeline.likedCnt.formatter()
                                    likeCount.visible()
                                }
                            }
                        }
                    } else {
                        // Other actions rebind the whole row, so comments and counts drawn by
                        // convert are redrawn.
                        adapter.notifyItemChanged(adapter.headerLayoutCount + adapter.data.indexOf(timeline))
                    }
                    return
                }
            }
    }

    /**
     * An empty list is left alone here. Otherwise, a block removes every entry that UserIdMatcher
     * matches, and page 1 is fetched again if that empties the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        if (adapter.data.isEmpty()) return
        if (event.isBlocked == 1) {
            adapter.data.removeAll(UserIdMatcher(event))
            adapter.notifyDataSetChanged()
            if (adapter.data.isEmpty()) {
                requestData(changeFilter = false, refresh = true)
            }
        }
    }

    /**
     * showKeyBoard is passed through to the detail route; comment taps in the adapter use it to
     * open the detail screen ready for typing.
     */
    private fun goDetail(timeLineEntity: TimeLineEntity, showKeyBoard: Boolean) {
        go("/moment/momentDetail", params = BisexualJokesActivityDetailRoute(timeLineEntity, showKeyBoard))
    }

    /**
     * Loading is shown only after the user confirms, and delete dismisses it when the request
     * ends.
     */
    private fun deleteDialog(item: TimeLineEntity) {
        CustomAlertDialog(this,
            content = getString(R.string.delete_joke_dialog_content),
            cancel = getString(com.ralrofen.libs.R.string.label_CANCEL),
            confirm = getString(com.ralrofen.common.R.string.label_YES),
            confirmCallback = {
                showLoading()
                delete(item)
            }).show()
    }

    /**
     * The dialog's confirm action goes to the report screen for the same post; the block itself
     * goes through BisexualJokesActivityBlockInput.
     */
    private fun block(item: TimeLineEntity) {
        BlockUserDialog(this, blockCallback = BisexualJokesActivityBlockInput(item, this), confirmCallback = {
            report(item)
        }).show()

    }

    private fun report(item: TimeLineEntity) {
        go("/setting/report_feedback", this, params = ReportArgs(item))
    }


    /**
     * Unregistering before super.onDestroy stops events from reaching an activity that is being
     * torn down.
     */
    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }


    /**
     * Inner class, so it can use the activity's context and members. Each constructor lambda is an
     * activity method passed as a reference.
     */
    inner class JokeAdapter(
        internal val goDetail: (item: TimeLineEntity, showKeyBoard: Boolean) -> Unit,
        internal val goReport: (TimeLineEntity) -> Unit,
        internal val delete: (TimeLineEntity) -> Unit,
        internal val goBlock: (TimeLineEntity) -> Unit
    ) : BaseQuickAdapter<TimeLineEntity, BaseViewHolder>(R.layout.item_joke) {

        /**
         * Binds one row: author header, expandable text, like state, up to two comment previews
         * and the comment counters. Every view is set on each bind because rows are recycled and
         * would otherwise keep an earlier item's state.
         */
        override fun convert(holder: BaseViewHolder, item: TimeLineEntity) {
            val name = holder.getView<TextView>(R.id.tv_name)
            val location = holder.getView<TextView>(R.id.tv_location)
            val avatar = holder.getView<ImageView>(R.id.iv_avatar)
            val more = holder.getView<ImageView>(R.id.ib_more)
            val btnLike = holder.getView<ImageView>(R.id.iv_heart)
            val likeCount = holder.getView<TextView>(R.id.tv_like_count)

            // Entries where needHidden() is true get the default avatar and a grey name instead of
            // the author's picture.
            avatar.load(
                if (item.needHidden()) com.ralrofen.common.R.drawable.default_avatar else item.avatar,
                "option_circle",
                false,
                com.ralrofen.common.R.drawable.default_avatar,
                com.ralrofen.common.R.drawable.default_avatar,
                crop = true,
                cropInfo = item.cropInfo
            )
            // The name is cleaned by deleteSugar and support2AppName, then uppercased with
            // Locale.ROOT only when the resource flag asks for it, so the result does not depend
            // on the device locale.
            val nameText = StringUtils.deleteSugar(item.username).support2AppName()
            val text =
                if (name.boolean(com.ralrofen.common.R.bool.username_need_cap)) nameText.uppercase(
                    Locale.ROOT
                ) else nameText
            name.text = text

            if (item.needHidden()) {
                name.setTextColor(name.context.color(com.ralrofen.common.R.color.color_888888))
            } else {
                name.setTextColor(name.context.color(com.ralrofen.common.R.color.text_theme))
            }
            val address = LocationEntity(
                city = item.city,
                country = item.country,
                state = item.state,
                countryCode = item.countCode,
                stateAbbr = item.stateAbbr
            )
            location.text = address.toDotAddress()
            location.visible(true)
            more.click(JokeAdapterMoreClick(this, item, more))
            listOf(name, location, avatar).clicks(JokeAdapterAuthorClick(item))

            /**
             * 详细内容
             */
            ShowMoreLess.Builder(context)
                .textLines(4)
                .setIsClickable(true)
                .showLessLabel("").build()
                .addShowMoreLess(
                    holder.getView(R.id.tv_content),
                    item.timelineDes.trim(),
                    listener = JokeAdapterTextClick(this, item)
                )

            btnLike.isSelected = item.liked == 1
            btnLike.click(JokeAdapterLikeClick(item, this))

            if (item.likedCnt < 1) {
                likeCount.invisible()
            } else {
                likeCount.text = item.likedCnt.formatter()
                likeCount.visible()
            }

            val comment1 = holder.getView<TextView>(R.id.tv_comment1)
            val comment2 = holder.getView<TextView>(R.id.tv_comment2)
            val tvViewMore = holder.getView<TextView>(R.id.tv_view_more_comments)
            val tvCommentCount = holder.getView<TextView>(R.id.tv_comment_count)

            // Shows at most two comment previews. For example, five loaded comments fill both
            // lines and show "view more", one comment shows only the first line, and none hides
            // both.
            val count = Math.min(item.comments.size, 2)
            // The loop stops after index 1, so it writes only the two preview lines. Lines that
            // are not used are hidden by the count check below.
            for ((i, comment) in item.comments.withIndex()) {
                if (i > 1) break
                val commentUserName = StringUtils.deleteSugar(comment.username)
                val commentContent = StringUtils.deleteSugar(comment.commentContent)
                val commentStr = getSpan(commentUserName + ":", commentContent)
                when (i) {
                    0 -> {
                        comment1.text = commentStr
                    }
                    1 -> {
                        comment2.text = commentStr
                    }
                }
            }

            if (count > 0) {
                if (count == 1) {
                    comment1.visible()
                    comment2.gone()
                }
                if (count == 2) {
                    comment1.visible()
                    comment2.visible()
                }
            } else {
                comment1.gone()
                comment2.gone()
            }

            // The counter uses the commentsCount field rather than the loaded list size, so it can
            // be larger than the number of comments in the list.
            if (item.commentsCount < 1) {
                tvCommentCount.gone()
            } else {
                tvCommentCount.text = "${item.commentsCount.formatter()}"
                tvCommentCount.visible()
            }

            tvViewMore.visible(item.comments.size > 2)
            comment1.click(JokeAdapterFirstCommentClick(this, item))
            comment2.click(JokeAdapterSecondCommentClick(this, item))
            tvViewMore.visible(item.comments.size > 2)
            tvViewMore.click(JokeAdapterViewMoreClick(this, item))
            val messageBt = holder.getView<ImageView>(R.id.iv_message)
            messageBt.click(JokeAdapterMessageClick(item, this))
        }

        /**
         * Stops a second more-dialog from opening while one is showing; the dialog's dismiss
         * listener resets it.
         */
        var morePopShowing = false

        /**
         * Builds "name:  content" with two spaces and makes only the name part clickable. For
         * example, "Ann:" covers indices 0 to 4, and the content starts at index 6.
         * INCLUSIVE_EXCLUSIVE means text inserted at the start joins the span, but text added at
         * its end does not.
         */
        private fun getSpan(
            commentUserName: String,
            commentContent: String
        ): SpannableStringBuilder {
            val span = SpannableStringBuilder("$commentUserName  $commentContent")
            span.setSpan(
                JokeAdapterProfileSpan(this),
                0,
                commentUserName.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            return span
        }


        /**
         * The post's author gets only a delete item; anyone else gets block and report items. The
         * dialog is shown only when morePopShowing is false, and the flag is set right after
         * show().
         */
        internal fun showBottomDialog(item: TimeLineEntity, context: Context) {
            val isMySelf: Boolean = item.userId == UserManager.getInstance().user?.userId
            MoreDialog.Builder(context).apply {
                if (isMySelf) {
                    addDeleteItem(click = JokeAdapterDeleteAction(this@JokeAdapter, item))
                } else {
                    addBlockItem(JokeAdapterBlockAction(this@JokeAdapter, item))
                    addReportItem(JokeAdapterReportAction(this@JokeAdapter, item))
                }
            }.cancelButton().build().apply {
                setOnDismissListener {
                    morePopShowing = false
                }
                if (!morePopShowing) {
                    show()
                    morePopShowing = true
                }
            }

        }
    }
}
