/*
 * Shows a paged, sortable list of shared photo posts, with actions to vote, block and report on
 * each post. initView wires the views, builds the sort popup, hooks pull-to-refresh and load-more
 * to request, installs the adapter, then makes the first request and registers for EventBus.
 * request is the only loading path: refresh, load-more, a sort change and error retry all go
 * through it, and currentPage tracks the next page to fetch. The vote handlers change matching
 * rows in adapter.data only after the server succeeds. The two EventBus handlers remove posts by
 * blocked users or replace an edited post.
 */
package com.ralrofen.module_center.showoff

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.data.entity.ShowOffPicsEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.event.ShowOffYourStatusChangeEvent
import com.ralrofen.common.event.UpdateUserStateEvent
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
import com.ralrofen.libs.extend.clicks
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

class ShowOffYourPicsActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_show_off_your_pics

    private val tvSort: TextView by bind(R.id.tv_sort)
    private val tvAdd: TextView by bind(R.id.tv_add)
    private val addMenu: ImageView by bind(R.id.iv_add_menu)
    private val back: ImageView by bind(R.id.back)
    private val smartRefresh: SmartRefreshLayout by bind(R.id.smartRefresh)
    public val recyclerView: RecyclerView by bind(R.id.dataList)
    public val dataLoading: DataLoadingView by bind(R.id.dataLoading)
    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter

    public lateinit var adapter: ShowOffYourPicsAdapter

    /**
     * The next page for load-more to request. A successful refresh that returns items sets it to
     * 2, and each non-empty load-more page adds one.
     */
    public var currentPage = 1

    private val filter = ShowOffYourPicsFilter()

    private var sortPopupWindow: FilterPopupWindow? = null

    /**
     * Sent as the "sort" parameter. initView overwrites it with the filter's default before the
     * first request.
     */
    private var sort = "popular"

    override fun initView() {
        back.click { finish() }
        sort = filter.defaultFilter().value
        tvSort.text = "Sort by: " + filter.defaultFilter().key
        listOf(tvSort).clicks { showFilter(tvSort) }
        listOf(tvAdd, addMenu).clicks {
            go("/user/managePhoto") { withInt("photo_type", 9) }
        }
        val filterPopup = FilterPopupWindow(
            this, filter.filterData(), filter.defaultFilter(), {
                // This is computed before sort is overwritten. Only a different option clears the
                // list and resets paging. Picking the same option just reloads page 1 and keeps
                // the rows until the response arrives.
                val changed = it.value != sort
                tvSort.text = "Sort by: " + it.key
                sort = it.value
                filter.saveFilter(it)
                request(true, changed)
            },
            true
        )
        // showSortPopup dims the window to 0.9 alpha, and this restores it to 1.0 when the popup
        // closes.
        filterPopup.setOnDismissListener {
            val attributes = window.attributes
            attributes.alpha = 1.0f
            window.attributes = attributes
        }
        sortPopupWindow = filterPopup
        baseRefreshHeader = BaseListRefreshHeader(this)
        baseRefreshFooter = BaseListRefreshFooter(this)
        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)
        smartRefresh.setOnRefreshListener { request(true) }
        smartRefresh.setOnLoadMoreListener { request() }
        // The first callback is a no-op. The others route likes, dislikes, block and report for
        // each row to this activity.
        adapter =
            ShowOffYourPicsAdapter({ _, _ -> }, ::onLikeBtnClick,
                ::onDisLikeBtnClick, ::block, ::report)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            go("/tabAppCenter/showOffYourPicsDetails") {
                // The cast requires the entity to implement Serializable.
                withSerializable("KEY_SHOW_OFF_YOUR_PICS_DETAILS", item as Serializable)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        request(true)
        // Registration comes after the adapter is assigned, because both handlers read
        // adapter.data and the lateinit adapter would throw if it were still unset.
        EventBusHelper.register(this)
    }

    private fun block(item: ShowOffPicsEntity) {
        BlockUserDialog(this, {
            ApiService.getApi().blockUser(item.userData.userId, it).compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(HttpResultSubscriber(
                    this@ShowOffYourPicsActivity,
                    {
                        // The event is posted only when result is true. This activity receives it
                        // too, so onUpdateUserStateEvent drops that user's posts here. The cached
                        // user info is removed whether or not the result is true.
                        if (it.result) {
                            EventBusHelper.post(UpdateUserStateEvent(item.userData.userId, isBlocked = 1))
                        }
                        UserManager.getInstance().removeUserInfo(item.userData.userId)
                    }, {
                        ToastUtils.textToast(it.message)
                    }
                ))
        }, onReport = {
            report(item)
        }).show()
    }

    private fun report(item: ShowOffPicsEntity) {
        go("/setting/report_feedback", this, params = ReportPostcardAction(item))
    }

    private fun onLikeBtnClick(position: Int) {
        val item = adapter.getItem(position)
        // This toggles the vote: an unliked item sends "upVote", and a liked one sends "cancel".
        val opType = if (item.liked == 0) "upVote" else "cancel"
        ApiService.getApi()
            .likeUserPhoto(item.userData.userId, item.attachId, opType)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, { mBooleanEntity ->
                adapter.data.forEach {
                    // Every row with the item's attachId is updated, not only the tapped position.
                    if (it.attachId == item.attachId) {
                        if (opType == "upVote") {
                            it.liked = 1
                            ++it.likeCnt
                            // An upvote clears any downvote on the same row. For example, likeCnt
                            // 5, downVoteCnt 2, downLiked 1 become liked 1, likeCnt 6, downLiked
                            // 0, downVoteCnt 1.
                            if (it.downLiked == 1) {
                                it.downLiked = 0
                                --it.downVoteCnt
                            }
                        } else {
                            it.liked = 0
                            --it.likeCnt
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }, LikeErrorHandler, {
                // This callback hides the loading indicator that withLoading added.
                dismissLoading()
            }))
    }

    private fun onDisLikeBtnClick(position: Int) {
        val item = adapter.getItem(position)
        // This mirrors onLikeBtnClick: "downVote" when not yet downvoted, otherwise "cancel".
        val opType = if (item.downLiked == 0) "downVote" else "cancel"
        ApiService.getApi()
            .likeUserPhoto(item.userData.userId, item.attachId, opType)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, { mBooleanEntity ->
                adapter.data.forEach {
                    if (it.attachId == item.attachId) {
                        if (opType == "downVote") {
                            it.downLiked = 1
                            ++it.downVoteCnt
                            // A downvote clears an existing upvote. For example, liked 1 with
                            // likeCnt 4 becomes liked 0 with likeCnt 3.
                            if (it.liked == 1) {
                                it.liked = 0
                                --it.likeCnt
                            }
                        } else {
                            it.downLiked = 0
                            --it.downVoteCnt
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }, DisLikeErrorHandler(), {
                dismissLoading()
            }))
    }

    private fun setRefreshHeaderAndFooter(header: RefreshHeader, footer: RefreshFooter) {
        // Any running refresh is finished before the header and footer are replaced.
        if (smartRefresh.isRefreshing) {
            smartRefresh.finishRefresh()
        }
        smartRefresh.setRefreshHeader(header)
        smartRefresh.setRefreshFooter(footer)
    }

    private fun showFilter(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        showSortPopup(view, location)
    }

    private fun showSortPopup(filterView: View, location: IntArray) {
        // The popup opens at the view's left edge, directly below it. A view at screen position
        // (40, 300) with a height of 60 puts the popup at (40, 360).
        sortPopupWindow?.showAtLocation(
            filterView, Gravity.NO_GRAVITY, location[0],
            location[1] + filterView.measuredHeight
        )
        val attributes = window.attributes
        attributes.alpha = 0.9f
        window.attributes = attributes
    }

    fun request(
        isRefresh: Boolean = false,
        isChange: Boolean = false,
    ) {
        // A sort change empties the list at once, so the loading view below is shown and paging
        // restarts from page 1.
        if (isChange) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            currentPage = 1
        }
        // The full-screen loading state appears only when there are no rows; otherwise the refresh
        // header or footer shows progress.
        if (adapter.data.isEmpty()) {
            dataLoading.showLoading()
        }
        val map = mutableMapOf<String, String>()
        // A refresh always asks for page 1, and load-more asks for currentPage. The "offset" and
        // "type" values are fixed.
        map["page"] = if (isRefresh) "1" else currentPage.toString()
        map["offset"] = "20"
        map["type"] = "5"
        if (!TextUtils.isEmpty(sort))
            map["sort"] = sort
        ApiService.getApi().getShowOffPicsList(map)
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    {
                        // A refresh that returns nothing falls through to the append branch, which
                        // adds nothing, so the existing rows are kept.
                        if ((isRefresh || isChange) && it.isNotEmpty()) {
                            adapter.setList(it)
                            if (isChange) {
                                recyclerView.scrollToPosition(0)
                            }
                        } else {
                            adapter.data.addAll(it)
                        }
                        adapter.notifyDataSetChanged()
                        if (adapter.data.isNotEmpty()) {
                            dataLoading.showContentView()
                        } else {
                            dataLoading.showEmptyView()
                        }
                        // The page moves forward only on a non-empty result, so an empty load-more
                        // retries the same page next time. For example, a refresh gives 2, and a
                        // non-empty load-more of page 2 gives 3.
                        if (it.isNotEmpty()) {
                            if (isRefresh || isChange) {
                                currentPage = 2
                            } else {
                                ++currentPage
                            }
                        }
                    },
                    {
                        // Errors are shown only when nothing is listed. Retry passes isChange,
                        // which clears the list and resets currentPage to 1.
                        if (adapter.data.isEmpty()) {
                            dataLoading.showErrorView {
                                request(true, true)
                            }
                        }
                    },
                    {
                        // Both indicators are stopped here, whichever one started the request.
                        smartRefresh.finishRefresh()
                        smartRefresh.finishLoadMore()
                    }
                )
            )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        // There are no rows yet to filter.
        if (adapter.data.isEmpty()) {
            return
        }
        if (event.isBlocked == 1) {
            // Every post by the blocked user is removed, not just the one that was acted on.
            adapter.data.removeAll {
                it.userData.userId == event.userId
            }
            adapter.notifyDataSetChanged()
            // If removing the user's posts empties the list, the empty view is shown and any
            // pending refresh or load-more indicator is stopped.
            if (adapter.data.isEmpty()) {
                dataLoading.showEmptyView()
                smartRefresh.finishRefresh()
                smartRefresh.finishLoadMore()
            }
        }
    }

    override fun onDestroy() {
        // Unregistering here stops events from reaching this activity's views after it is
        // destroyed.
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showOffYourStatusChangeEvent(event: ShowOffYourStatusChangeEvent) {
        if (adapter.data.isEmpty()) {
            return
        }
        // Every row whose attachId matches is replaced by the event's item, which carries the
        // changes made on the detail screen.
        adapter.data.forEachIndexed { index, showOffPicsEntity ->
            if (showOffPicsEntity.attachId == event.detailItem.attachId) {
                adapter.setData(index, event.detailItem)
            }
        }
    }
}
