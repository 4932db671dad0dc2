/*
 * Shows business stories in a paged, pull-to-refresh list with keyword search and a sort popup.
 * initView wires the views, the adapter and the refresh callbacks, loads page 1 and then registers
 * for EventBus; onDestroy unregisters. request is the single loading path: it fetches 20 rows for
 * the current keyword and sort value, drops blocked rows, and either replaces or appends to the
 * adapter data while moving currentPage forward. Vote, block and report actions come from the
 * adapter's row callbacks, and UpdateUserStateEvent and MoreInfoStateEvent posts patch the adapter
 * data in place.
 */
package com.ralrofen.module_center.careerlist

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.data.entity.MoreInfoStoryEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.event.MoreInfoStateEvent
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
import com.ralrofen.libs.extend.hiddenInputMethod
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.module_center.R
import com.ralrofen.module_center.morestory.MoreInfoListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BusinessCareerActivity : BaseActivity() {

    companion object {
        /**
         * Sent as the category with every list request and passed to the detail and edit screens;
         * incoming MoreInfoStateEvent posts are matched against it.
         */
        private const val CATEGORY_NAME = "businessStory"
    }

    override fun getLayoutId() = R.layout.activity_business_career_list

    internal lateinit var adapter: MoreInfoListAdapter

    internal val tvSort: TextView by bind(R.id.tv_sort)
    private val tvAdd: TextView by bind(R.id.tv_add)

    private val etSearch: EditText by bind(R.id.et_search)
    private val ivSearch: ImageView by bind(R.id.iv_search)

    private val smartRefresh: SmartRefreshLayout by bind(R.id.smartRefresh)
    internal val recyclerView: RecyclerView by bind(R.id.dataList)
    internal val dataLoading: DataLoadingView by bind(R.id.dataLoading)
    private val ivAddBusiness: ImageView by bind(R.id.iv_add_business)

    /**
     * Current sort choice: its value is sent to the server as the sort parameter and its key is
     * shown on tvSort; it must be set before request or the popup reads it.
     */
    internal lateinit var typeEntity: FilterSortTypeEntity

    //下拉刷新
    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter


    /**
     * Page asked for on a plain load-more; a refresh always asks for page 1 instead and then sets
     * this to 2.
     */
    internal var currentPage = 1
    /**
     * Changes only on the keyboard search action or the search icon, so typing alone does not
     * alter what the next load-more or refresh fetches.
     */
    private var searchKeyword = ""

    override fun initView() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click {
            finish()
        }

        // Must run before the first showFilter, because the lazy popup captures typeEntity as its
        // initial selection when it is built.
        typeEntity = BusinessCareerFilter().defaultFilter()
        tvSort.text = "Sort by: ${typeEntity.key}"

        listOf(tvSort).clicks {
            showFilter(tvSort)
        }

        listOf(tvAdd, ivAddBusiness).clicks {
            jumpEditBusiness()
        }

        adapter = MoreInfoListAdapter(false, {
            block(it)
        }, {
            report(it)
        }).apply {
            setOnVoteCallback { data, position ->
                voteRequest(data, position)
            }
            setOnItemClickListener { _, _, position ->
                go("/tabAppCenter/more_info_detail") {
                    // The detail screen gets the tapped row serialized to JSON plus the category,
                    // so it needs no further lookup by id.
                    withString("more_info_entity", JsonUtil.toJson(adapter.data[position]))
                    withString("category_name", CATEGORY_NAME)
                }
            }
        }
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@BusinessCareerActivity)
            adapter = this@BusinessCareerActivity.adapter
        }
        //下拉刷新
        baseRefreshHeader = BaseListRefreshHeader(this@BusinessCareerActivity)
        baseRefreshFooter = BaseListRefreshFooter(this@BusinessCareerActivity)
        // Header and footer are installed before the listeners and the first request below.
        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)

        smartRefresh.run {
            //下拉刷新
            setOnRefreshListener { request(true) }
            //上拉加载更多
            setOnLoadMoreListener { request(false) }
        }

        // Returning true consumes only the search action; other editor actions return false so
        // default handling still runs. This path calls request directly, without the refresh
        // animation or hiding the keyboard.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索
                searchKeyword = etSearch.text.toString()
                request(true)
                true
            } else {
                false
            }
        }

        ivSearch.click {
            searchKeyword = etSearch.text.toString()
            // An empty keyword with rows already shown does nothing; an empty keyword on an empty
            // list still refreshes. autoRefresh fires the refresh listener, which calls
            // request(true).
            if (TextUtils.isEmpty(searchKeyword) && adapter.data.isNotEmpty()) return@click
            smartRefresh.autoRefresh()
            hiddenInputMethod()
        }

        // Loads page 1 of the default sort before event registration, so events cannot arrive
        // before the adapter exists.
        request(true)

        EventBusHelper.register(this)
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    private fun showFilter(view: View) {
        //弹出窗口显示的位置
        val location = IntArray(2)
        //获取排序按钮在屏幕中位置
        view.getLocationOnScreen(location)
        showSortPopup(view, location)
    }


    /**
     * 设置刷新样式
     */
    private fun setRefreshHeaderAndFooter(header: RefreshHeader, footer: RefreshFooter) {
        //当正在下拉刷新，Header和Footer不兼容
        if (smartRefresh.isRefreshing) smartRefresh.finishRefresh()

        smartRefresh.setRefreshHeader(header)
        smartRefresh.setRefreshFooter(footer)
    }


    /**
     * Built once on first use. Picking the same key still refreshes page 1 but keeps the old rows
     * until the reply arrives; a different key sets isChange, so request clears the list and
     * scrolls to the top. The choice is saved through BusinessCareerFilter either way.
     */
    private val sortPopupWindow by lazy {
        FilterPopupWindow(this, BusinessCareerFilter().filterData(), typeEntity, { item ->
            val isChange = item.key != typeEntity.key
            this@BusinessCareerActivity.typeEntity = item
            tvSort.text = "Sort by: ${item.key}"
            BusinessCareerFilter().saveFilter(typeEntity)
            request(true, isChange)
        }, true).apply {
            setOnDismissListener {
                // Undoes the 0.9 dimming applied in showSortPopup whenever the popup closes.
                this@BusinessCareerActivity.window.attributes = this@BusinessCareerActivity.window.attributes.apply {
                    alpha = 1.0f
                }
            }
        }
    }

    private fun showSortPopup(filterView: View, location: IntArray) {
        // Gravity 0 uses absolute screen coordinates: x is the button's left edge and y is its top
        // plus its measured height, so the popup opens just below the button.
        sortPopupWindow.showAtLocation(filterView, 0, location[0], filterView.measuredHeight + location[1])
        window.attributes = window.attributes.apply {
            alpha = 0.9f
        }
    }

    /**
     * 点赞
     */
    private fun voteRequest(data: MoreInfoStoryEntity, adapterPosition: Int) {
        // Toggles the vote: isVoted 0 sends 1, any other value sends 0. On success the new state
        // goes to notifyItemChanged as a payload, so only that row is rebound and the list is not
        // reloaded.
        val voteState = if (data.isVoted == 0) 1 else 0
        ApiService.api
            .moreInfoVote(data.categoryId.toString(), data.userId, voteState)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(HttpResultSubscriber(this, {
                adapter.notifyItemChanged(adapterPosition, voteState)
            }, {
                ToastUtils.textToast(it.message)
            }))
    }

    /**
     * isRefresh asks for page 1 and replaces the rows; isChange also clears them at once and
     * resets the page; neither appends the next page. The loading view is shown only when nothing
     * is listed, so existing rows stay visible during a refresh.
     */
    internal fun request(isRefresh: Boolean = false, isChange: Boolean = false) {

        if (isChange) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            currentPage = 1
        }

        if (adapter.data.isNullOrEmpty()) {
            dataLoading.showLoading()
        }

        ApiService.api
            .getMoreInfoList(
                CATEGORY_NAME,
                searchKeyword,
                typeEntity.value,
                20,
                if (isRefresh) 1 else currentPage
            )
            .compose(RxUtil.ioMain())

            .subscribe(HttpResultSubscriber(this, {
                //过滤屏蔽的用户
                val list = it.filter { entity -> !(entity.blocked == 1 || entity.blockedMe == 1) }

                // Only a plain load-more appends; a refresh or sort change replaces the whole
                // list.
                if (!isRefresh && !isChange) {
                    adapter.data.addAll(list)
                } else {
                    adapter.setList(list)
                    if (isChange) recyclerView.scrollToPosition(0)
                }

                adapter.notifyDataSetChanged()

                if (adapter.data.isNullOrEmpty()) dataLoading.showEmptyView() else dataLoading.showContentView()

                // On a load-more the page counter moves only when the server page has rows, so an
                // empty page is asked for again on the next load-more. After a refresh the next
                // page is 2, because page 1 was just loaded.
                if (!isRefresh && !isChange && it.isEmpty()) return@HttpResultSubscriber
                // Example: a refresh loads page 1 and sets 2; a load-more with rows fetches page 2
                // and sets 3; an empty reply leaves 3. The check uses the server list before
                // filtering, so a page whose rows were all filtered out still advances.
                currentPage = if (isRefresh || isChange) {
                    2
                } else {
                    currentPage + 1
                }

            }, {
                // The error view appears only when nothing is listed; its retry runs request(true,
                // true), which clears and loads page 1.
                if (adapter.data.isNullOrEmpty()) {
                    dataLoading.showErrorView { request(true, true) }
                }

            }, {
                //刷新控件停止刷新
                smartRefresh.run {
                    // Both indicators are stopped because the same request serves pull-to-refresh
                    // and load-more.
                    finishRefresh()
                    finishLoadMore()
                }
            }))

    }

    private fun block(item: MoreInfoStoryEntity) {
        BlockUserDialog(this@BusinessCareerActivity, {
            ApiService.api.blockUser(item.userId, it)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(HttpResultSubscriber<BooleanEntity>(this@BusinessCareerActivity, {
                    // The event is also received by onUpdateUserStateEvent here, which removes
                    // that user's rows. removeUserInfo runs on any successful reply, even when
                    // result is false.
                    if (it.result) {
                        EventBusHelper.post(
                            UpdateUserStateEvent(
                                userId = item.userId,
                                isBlocked = 1
                            )
                        )
                    }
                    UserManager.getInstance().removeUserInfo(item.userId)
                }, {
                    ToastUtils.textToast(it.message)
                }))
        }, report = {
            report(item)
        }
        ).show()

    }

    private fun report(item: MoreInfoStoryEntity) {
        go("/setting/report_feedback", this@BusinessCareerActivity) {
            withString("user_id", item.userId)

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        // Nothing to patch on an empty list; this also skips the empty-view handling below.
        if (adapter.data.isEmpty()) return

        if (event.isBlocked == 1) {
            // Removes every row by that user, not only the row the block started from.
            adapter.data.removeAll {
                it.userId == event.userId
            }
            adapter.notifyDataSetChanged()
            // Removing the last rows leaves the empty view; indicators are stopped in case a
            // request was still running.
            if (adapter.data.isEmpty()) {
                dataLoading.showEmptyView()
                //刷新控件停止刷新
                smartRefresh.run {
                    finishRefresh()
                    finishLoadMore()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMoreInfoEvent(event: MoreInfoStateEvent) {
        if (adapter.data.isEmpty()) return

        // Rows are matched by userId, so every row by the same user gets the event's vote and
        // comment fields copied onto it.
        if (event.categoryName == CATEGORY_NAME) {
            adapter.data.forEach {
                if (it.userId == event.moreInfoStoryEntity.userId) {
                    it.isVoted = event.moreInfoStoryEntity.isVoted
                    it.voteCnt = event.moreInfoStoryEntity.voteCnt
                    it.comments = event.moreInfoStoryEntity.comments
                    it.totalCommentNum = event.moreInfoStoryEntity.totalCommentNum
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun jumpEditBusiness() {
        // Opens the story editor for this category with the localized title and hint.
        go("/tabAppCenter/moreInfoStory") {
            withString("type", CATEGORY_NAME)
            withString("title", string(com.ralrofen.common.R.string.edit_profile_business_story_title))
            withString("hint", string(com.ralrofen.common.R.string.edit_profile_business_story_msg))
        }
    }

}
