/*
 * Shows a paged, filterable list of help-center entries and reloads it on pull-to-refresh,
 * load-more and sort changes. initView builds the sort options, restores the saved choice,
 * attaches the adapter and calls request, which fetches 20 entries per page, drops blocked ones,
 * then replaces or appends adapter data and advances currentPage. The sort popup saves the chosen
 * option as JSON and triggers a reload. EventBus events copy counts into entries or remove a
 * blocked user's entries. The registration in initView is paired with unregistering in onDestroy.
 */
package com.ralrofen.module_center.help

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.data.entity.ItemHelpCenterEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.event.HelpCenterStateEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.extend.vertical
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.Otherwise
import com.ralrofen.libs.extend.WithData
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.clicks
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HelpCenterActivity : BaseActivity() {

    /**
     * The four fixed options built in initList, in display order; index 0 is the default when no
     * choice is stored.
     */
    private lateinit var sortList: MutableList<FilterSortTypeEntity>
    /**
     * Its value is sent as the list filter, and its key is compared with the popup's selection to
     * detect a change.
     */
    private lateinit var selectFilterEntity: FilterSortTypeEntity
    private val add by bind<TextView>(R.id.tv_add)
    private val tvSort by bind<TextView>(R.id.tv_sort)

    private val smartRefresh: SmartRefreshLayout by bind(R.id.smartRefresh)
    val recyclerView by bind<RecyclerView>(R.id.recycler)
    val dataLoading by bind<DataLoadingView>(R.id.dataLoading)
    lateinit var adapter: HelpCenterAdapter
    private val addMenu by bind<ImageView>(R.id.iv_add_menu)
    override fun getLayoutId(): Int {
        return R.layout.activity_help_center
    }

    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter

    /**
     * Order matters: initList must run before tvSort's label and request read selectFilterEntity,
     * and adapter must be assigned before request reads adapter.data.
     */
    override fun initView() {
        getToolbar().left(com.ralrofen.common.R.drawable.icon_back).click {
            finish()
        }

        getToolbar().center("COMMUNITY HELP CENTER")

        dataLoading.showLoading()
        initList()
        adapter = HelpCenterAdapter(goBlock = { block(it) }, goReport = { report(it) })
        recyclerView.vertical()
        recyclerView.adapter = adapter

        request(true)

        listOf(add, addMenu).clicks {
            go(
                "/user/editProfile",
                params = {
                    withBoolean("chosse_help_center", true)
                }
            )
        }

        tvSort.text = string(
            com.ralrofen.common.R.string.sort_by_gender,
            selectFilterEntity.key
        )
        // The popup opens just below tvSort: y is the view's screen top plus its measured height,
        // so a top of 300 and a height of 40 give y 340. The window is dimmed to 0.9 alpha until
        // the dismiss listener restores it.
        listOf(tvSort).clicks {
            val outLoc = IntArray(2)
            tvSort.getLocationOnScreen(outLoc)

            createSortPopWindow().showAtLocation(
                tvSort,
                Gravity.NO_GRAVITY,
                outLoc[0],
                outLoc[1] + tvSort.measuredHeight
            )
            val attributes = window.attributes
            attributes.alpha = 0.9f
            window.attributes = attributes
        }
        // Initializing the refresh header and footer
        baseRefreshHeader = BaseListRefreshHeader(this@HelpCenterActivity)
        baseRefreshFooter = BaseListRefreshFooter(this@HelpCenterActivity)

        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)

        // Pull-to-refresh always asks for page 1, while load-more uses currentPage.
        smartRefresh.setOnRefreshListener { request(true) }

        smartRefresh.setOnLoadMoreListener {
            request(false)
        }
        // Needed so onEvent and onUpdateUserStateEvent receive posts; onDestroy unregisters.
        EventBusHelper.register(this)
    }

    /**
     * The selection is decoded from stored JSON and defaults to the JSON of the first option,
     * "Most Recent", when nothing is stored. It is a decoded copy, so comparisons with it go by
     * key.
     */
    private fun initList() {
        val one = FilterSortTypeEntity()
        one.key = "Most Recent"
        one.value = "created"


        val two = FilterSortTypeEntity()
        two.key = "Women"
        two.value = "woman"

        val three = FilterSortTypeEntity()
        three.key = "Men"
        three.value = "man"

        val four = FilterSortTypeEntity()
        four.key = "Couples"
        four.value = "couples"
        sortList = mutableListOf()
        sortList.add(one)
        sortList.add(two)
        sortList.add(three)
        sortList.add(four)
        selectFilterEntity =
            JsonUtil.fromJson(
                SharedPreferenceUtil.get(
                    "KEY_APP_CENTER_FILTER_SELECT",
                    JsonUtil.toJson(sortList[0])
                ),
                FilterSortTypeEntity::class.java
            )
    }

    /**
     * Next page for load-more; becomes 2 after a first-page load that returns entries.
     */
    var currentPage = 1
    /**
     * isRefresh requests page 1; isChange also clears the list first, resets the page and scrolls
     * to the top once results arrive.
     */
    fun request(
        isRefresh: Boolean = false,
        isChange: Boolean = false
    ) {
        // Clearing first makes the list empty, so the loading view appears on the next check.
        if (isChange) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            currentPage = 1
        }
        // The loading view is shown only over an empty list, so a refresh over existing content
        // keeps it visible.
        if (adapter.data.isEmpty()) dataLoading.showLoading()
        ApiService.api.getHelpCenterList(
            20, selectFilterEntity.value, if (isRefresh) 1 else currentPage
        )
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber<List<ItemHelpCenterEntity>>(
                    this,
                    onSuccess = {
                        // Skip entries blocked by or blocking the current user
                        val result = it.filter { it.blocked != 1 && it.blockedMe != 1 }
                        if ((isRefresh || isChange) && result.isNotEmpty()) {
                            // Replaces the list only when the filtered result is non-empty; an
                            // empty refresh result falls through to the append branch and leaves
                            // the current items in place.
                            adapter.setList(result)
                            if (isChange) recyclerView.scrollToPosition(0)
                        } else {
                            // Load-more appends the filtered page to what is already shown.
                            adapter.data += result
                        }
                        adapter.notifyDataSetChanged()
                        if (adapter.data.isNotEmpty()) {
                            dataLoading.showContentView()
                        } else {
                            dataLoading.showEmptyView()
                        }
                        if (result.isNotEmpty()) {
                            // Counting uses the filtered result, so a page whose entries are all
                            // blocked does not advance the page. Example: a refresh sets 2, then a
                            // load-more fetches page 2 and sets 3.
                            currentPage = if (isRefresh || isChange) 2 else currentPage + 1
                        }
                    },
                    onFail = {
                        if (adapter.data.isEmpty()) {
                            // The error view appears only when nothing is shown; its retry clears
                            // the list and reloads page 1.
                            dataLoading.showErrorView {
                                request(true, true)
                            }
                        }
                    },
                    onCompleted = {
                        smartRefresh.finishRefresh()
                        smartRefresh.finishLoadMore()
                    }
                )
            )
    }

    /**
     * Any running refresh is finished before the header and footer are swapped.
     */
    private fun setRefreshHeaderAndFooter(
        header: RefreshHeader,
        footer: RefreshFooter
    ) {
        if (smartRefresh.isRefreshing) {
            smartRefresh.finishRefresh()
        }
        smartRefresh.setRefreshHeader(header)
        smartRefresh.setRefreshFooter(footer)
    }

    /**
     * The dialog's block callback sends the user id with the chosen string. On success it posts an
     * UpdateUserStateEvent when the server result is true, and it removes the cached user info in
     * either case. Failures show the error message as a toast.
     */
    private fun block(item: ItemHelpCenterEntity) {
        BlockUserDialog(
            this,
            onBlock = { blockString ->
                ApiService.api.blockUser(
                    item.userId,
                    blockString
                )
                    .compose(RxUtil.ioMain())
                    .compose(withLoading())
                    .subscribe(
                        HttpResultSubscriber(
                            this,
                            onSuccess = {
                                if (it.result) EventBusHelper.post(
                                    UpdateUserStateEvent(
                                        item.userId,
                                        blockedUser = 1
                                    )
                                )
                                UserManager.getInstance().removeUserInfo(item.userId)
                            },
                            onFail = {
                                ToastUtils.textToast(it.message)
                            }
                        )
                    )
            },
            onReport = { report(item) }).show()
    }

    /**
     * Opens the report screen for the entry's author.
     */
    private fun report(item: ItemHelpCenterEntity) {
        go(
            "/setting/report_feedback",
            context = this,
            params = {
                withString("user_id", item.userId)
            }
        )
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    /**
     * A new popup is built on each click. Its selection callback updates the label, stores and
     * persists the choice, then reloads page 1. When the same option is picked again, isChange is
     * false, so the list is reloaded without being cleared first.
     */
    private fun createSortPopWindow(): FilterPopupWindow {
        val popupWindow = FilterPopupWindow(
            this,
            sortList,
            selectFilterEntity,
            {
                // Keys are compared because the stored selection and the list items are separate
                // objects.
                val isChange = it.key != selectFilterEntity.key
                tvSort.text = string(
                    com.ralrofen.common.R.string.sort_by_gender,
                    it.key
                )
                selectFilterEntity = it
                SharedPreferenceUtil.put(
                    "KEY_APP_CENTER_FILTER_SELECT",
                    JsonUtil.toJson(it)
                )
                request(true, isChange)
            }, true
        )
        // Undoes the 0.9 dimming applied when the popup opened.
        popupWindow.setOnDismissListener {
            val attributes = window.attributes
            attributes.alpha = 1f
            window.attributes = attributes
        }
        return popupWindow
    }

    /**
     * Entries are matched by userId, not by entry, so every entry from that user gets the same
     * like, vote and comment values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HelpCenterStateEvent) {
        adapter.data.forEach {
            if (it.userId == event.itemHelpCenterEntity.userId) {
                it.likeCnt = event.itemHelpCenterEntity.likeCnt
                it.voted = event.itemHelpCenterEntity.voted
                it.commentCnt = event.itemHelpCenterEntity.commentCnt
            }
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        // With nothing shown there is nothing to remove or redraw.
        if (adapter.data.isEmpty()) return
        if (event.isBlocked == 1) {
            // All entries from the blocked user are removed. If that empties the list, the empty
            // view is shown and both refresh indicators are stopped.
            adapter.data.removeAll { it.userId == event.userId }
            adapter.notifyDataSetChanged()
            if (adapter.data.isEmpty()) {
                dataLoading.showEmptyView()
                smartRefresh.finishRefresh()
                smartRefresh.finishLoadMore()
            }
            WithData(Unit)
        } else {
            Otherwise
        }
    }
}
