/*
 * Shows a paged list of body-shape stories that can be searched and sorted, and lets the user vote
 * on each story, block or report its author, or open detail and edit screens. initView wires the
 * views, builds the adapter and the refresh header and footer, starts the first load and then
 * registers for EventBus events, which onDestroy undoes. Every load goes through request, which
 * reads the shared searchKeyword, typeEntity and currentPage state that the search box, the sort
 * popup and the refresh listeners update. Two event handlers patch or prune the loaded rows when
 * block state or a story's votes and comments change elsewhere.
 */
package com.ralrofen.module_center.body

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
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

class KeepBodyShapeActivity : BaseActivity() {

    companion object {
        /**
         * Sent as the category to the list API, passed as "type" and "category_name" to other
         * screens, and compared with MoreInfoStateEvent.categoryName.
         */
        private const val CATEGORY_NAME = "bodyShapeStory"
    }

    private val etSearch: EditText by bind(R.id.et_search)
    private val ivSearch: ImageView by bind(R.id.iv_search)
    private val tvSort: TextView by bind(R.id.tv_sort)
    private val tvAdd: TextView by bind(R.id.tv_add)
    private val ivAddBodyShape: ImageView by bind(R.id.iv_add_body_shape)
    /**
     * Only the IME search action and the search icon copy the box text here, so typing alone never
     * changes a query, and later refreshes and load-mores reuse the last copied keyword.
     */
    private var searchKeyword: String = ""
    /**
     * The value is sent as the sort parameter and the key is shown in the label. It is lateinit,
     * so it must be set before request or sortPopupWindow first runs.
     */
    private lateinit var typeEntity: FilterSortTypeEntity
    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter
    private val smartRefresh: SmartRefreshLayout by bind(R.id.srl_content)
    private val recyclerView: RecyclerView by bind(R.id.rv_list)
    private val dataLoading: DataLoadingView by bind(R.id.dataLoading)
    private lateinit var adapter: MoreInfoListAdapter
    /**
     * Page used by the next load-more; refreshes always ask for page 1 whatever this holds.
     */
    private var currentPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_keep_body_shape_list
    }

    override fun initView() {
        getToolbar().left(com.ralrofen.common.R.drawable.icon_back).click {
            finish()
        }
        typeEntity = KeepBodyShapeFilter().defaultFilter()
        tvSort.text = "Sort by: ${typeEntity.key}"
        listOf(tvSort).clicks { showFilter(tvSort) }
        listOf(tvAdd).clicks {
            go("/tabAppCenter/moreInfoStory") {
                withString("type", CATEGORY_NAME)
                withString(
                    "title",
                    string(com.ralrofen.common.R.string.edit_profile_body_shape_story_title)
                )
                withString(
                    "hint",
                    string(com.ralrofen.common.R.string.edit_profile_body_shape_story_hint)
                )
            }
        }
        // Returning true consumes the search action; other actions return false so the default
        // editor handling still runs.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = etSearch.text.toString()
                request(true)
                return@setOnEditorActionListener true
            }
            false
        }
        ivSearch.click {
            searchKeyword = etSearch.text.toString()
            // searchKeyword is updated before this early return, so an empty box with rows listed
            // reloads nothing now, yet the next refresh or load-more is sent with the empty
            // keyword.
            if (TextUtils.isEmpty(searchKeyword) && adapter.data.isNotEmpty()) {
                return@click
            }
            // autoRefresh fires the refresh listener, which calls request(true).
            smartRefresh.autoRefresh()
            this.hiddenInputMethod()
        }
        ivAddBodyShape.click {
            go("/user/editProfile") {
                withBoolean("choose_shape", true)
            }
        }
        adapter = MoreInfoListAdapter(false, { block(it) }, { report(it) })
        adapter.setOnVoteCallback { entity, pos -> voteRequest(entity, pos) }
        // The detail screen receives the tapped row serialized to JSON together with the category
        // name.
        adapter.setOnItemClickListener { _, _, pos ->
            go("/tabAppCenter/more_info_detail") {
                withString(
                    "more_info_entity",
                    JsonUtil.toJson(adapter.data[pos])
                )
                withString("category_name", CATEGORY_NAME)
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        baseRefreshHeader = BaseListRefreshHeader(this)
        baseRefreshFooter = BaseListRefreshFooter(this)
        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)
        // Pull-to-refresh reloads page 1, while load-more calls request() with its defaults and
        // asks for currentPage.
        smartRefresh.setOnRefreshListener { request(true) }
        smartRefresh.setOnLoadMoreListener { request() }
        request(true)
        // Registration comes after the first request, so events posted before this point are not
        // received.
        EventBusHelper.register(this)
    }

    /**
     * On confirmation with a reason, blockUser runs behind a loading indicator. A true result
     * posts UpdateUserStateEvent, which this activity also receives and uses to drop that user's
     * rows. removeUserInfo runs on any successful response, even when result is false.
     */
    private fun block(item: MoreInfoStoryEntity) {
        BlockUserDialog(this, { reason ->
            ApiService.api.blockUser(item.userId, reason).compose(RxUtil.ioMain()).compose(withLoading())
                .subscribe(HttpResultSubscriber(this, {
                    if (it.result) {
                        EventBusHelper.post(UpdateUserStateEvent(item.userId, isBlocked = 1))
                    }
                    UserManager.getInstance().removeUserInfo(item.userId)
                }, {
                    ToastUtils.textToast(it.message)
                }))
        }, report = { report(item) }).show()
    }

    private fun report(item: MoreInfoStoryEntity) {
        go("/setting/report_feedback", this) {
            withString("user_id", item.userId)
        }
    }

    /**
     * Gets the label's screen coordinates so the popup can be placed directly below it.
     */
    private fun showFilter(view: View) {
        val locations = IntArray(2)
        view.getLocationOnScreen(locations)
        showSortPopup(view, locations)
    }

    /**
     * Finishes an in-progress refresh before swapping the header or footer, and a null argument
     * leaves the current one in place.
     */
    private fun setRefreshHeaderAndFooter(header: RefreshHeader?, footer: RefreshFooter?) {
        if (smartRefresh.isRefreshing) {
            smartRefresh.finishRefresh()
        }
        header?.let { smartRefresh.setRefreshHeader(it) }
        footer?.let { smartRefresh.setRefreshFooter(it) }
    }

    /**
     * Built on the first sort tap with the current typeEntity as its initial choice. isChange is
     * true only when the picked key differs, and it makes request clear the list and reset paging
     * instead of doing a plain refresh. The dismiss listener restores the alpha that showSortPopup
     * lowers.
     */
    private val sortPopupWindow: FilterPopupWindow by lazy {
        FilterPopupWindow(this, KeepBodyShapeFilter().filterData(), typeEntity, {
            val isChange = it.key != typeEntity.key
            typeEntity = it
            tvSort.text = "Sort by: ${it.key}"
            KeepBodyShapeFilter().saveFilter(it)
            request(true, isChange)
        }, true).apply {
            setOnDismissListener {
                val lp = window.attributes
                lp.alpha = 1f
                window.attributes = lp
            }
        }
    }

    private fun showSortPopup(filterView: View, locations: IntArray) {
        this.hiddenInputMethod()
        // x is the label's left edge and y is its top plus its measured height, so the popup opens
        // just under the label.
        sortPopupWindow.showAtLocation(
            filterView,
            Gravity.NO_GRAVITY,
            locations[0],
            locations[1] + filterView.measuredHeight
        )
        // Dims the window to 0.9 while the popup is shown.
        val lp = window.attributes
        lp.alpha = 0.9f
        window.attributes = lp
    }

    private fun voteRequest(
        entity: MoreInfoStoryEntity,
        position: Int
    ) {
        // Toggles the vote: isVoted 0 sends type 1, and any other value, such as 1, sends 0.
        val type = if (entity.isVoted == 0) 1 else 0
        ApiService.api.moreInfoVote(entity.categoryId.toString(), entity.userId, type)
            .compose(RxUtil.ioMain()).compose(withLoading())
            .subscribe(HttpResultSubscriber(this, {
                // The new type is passed as a change payload, and the entity itself is not
                // modified here.
                adapter.notifyItemChanged(position, type)
            }, {
                ToastUtils.textToast(it.message)
            }))
    }

    /**
     * Page size is 20, and a refresh always asks for page 1. The loading view appears only when no
     * rows are listed.
     */
    private fun request(isRefresh: Boolean = false, isChange: Boolean = false) {
        // A changed sort drops the current rows and restarts paging before the call.
        if (isChange) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            currentPage = 1
        }
        if (adapter.data.isEmpty()) {
            dataLoading.showLoading()
        }
        ApiService.api.getMoreInfoList(
            CATEGORY_NAME, searchKeyword, typeEntity.value, 20,
            if (isRefresh) 1 else currentPage
        ).compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(this, {
            // Rows where either side blocked the other are dropped before display.
            val newList = it.filter { data -> data.blocked != 1 && data.blockedMe != 1 }
            if (isRefresh || isChange) {
                adapter.setList(newList)
                if (isChange) recyclerView.scrollToPosition(0)
            } else {
                adapter.data.addAll(newList)
            }
            adapter.notifyDataSetChanged()
            when {
                adapter.data.isNotEmpty() -> dataLoading.showContentView()
                else -> dataLoading.showEmptyView()
            }
            // After a refresh the next load asks for page 2. A load-more advances only when the
            // server returned at least one row.
            if (isRefresh || isChange) currentPage = 2 else if (it.isNotEmpty()) currentPage++
        }, {
            // The error view shows only when nothing is listed, and its retry clears the list and
            // restarts from page 1. Otherwise the loaded rows stay as they are.
            if (adapter.data.isEmpty()) {
                dataLoading.showErrorView {
                    request(true, true)
                }
            }
        }, {
            // The third callback stops both the refresh and load-more animations, whichever one
            // was running.
            smartRefresh.finishRefresh()
            smartRefresh.finishLoadMore()
        }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        if (adapter.data.isEmpty()) return
        // Only isBlocked 1 acts: every row by that user is removed, and no other value restores
        // rows.
        if (event.isBlocked == 1) {
            adapter.data.removeAll { it.userId == event.userId }
            adapter.notifyDataSetChanged()
            // When removal empties the list, shows the empty view and stops both indicators.
            if (adapter.data.isEmpty()) {
                dataLoading.showEmptyView()
                smartRefresh.finishRefresh()
                smartRefresh.finishLoadMore()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMoreInfoEvent(event: MoreInfoStateEvent) {
        if (adapter.data.isEmpty()) return
        // Events for other categories are ignored.
        if (event.categoryName == CATEGORY_NAME) {
            adapter.data.forEach {
                // Rows are matched by userId, so every listed story by that user takes the event's
                // vote and comment fields.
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

    override fun onDestroy() {
        // Unregistered before super.onDestroy so that no events reach the destroyed activity.
        EventBusHelper.unregister(this)
        super.onDestroy()
    }
}
