/*
 * Shows a paged list of first date ideas from the API, with pull-to-refresh, load-more, a sort
 * popup, and block and report actions on each item. initView builds the toolbar, refresh layout
 * and adapter, then starts the first load. The sort choice is held in FirstDateIdeaFilterManage
 * and turned into sortGender, sortString and sortText, which requestData sends along with
 * currentPage. A successful block posts an UpdateUserStateEvent, which onUpdateUserStateEvent
 * handles by dropping that user's items. The activity registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package com.ralrofen.module_center.firstdateidea

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.data.FirstDateIdeaFilterManage
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.FirstDateIdeaEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.FirstDateIdeaFilterPopWindow
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.genderToPlural
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FirstDateIdeaActivity : BaseActivity() {

    private val add by bind<TextView>(R.id.tv_add)
    private val addIcon by bind<ImageView>(R.id.icon_add)
    internal val tvSort by bind<TextView>(R.id.tv_sort)
    private val smartRefresh by bind<SmartRefreshLayout>(R.id.smartRefresh)
    internal val recyclerView by bind<RecyclerView>(R.id.recycler)
    internal val dataLoading by bind<DataLoadingView>(R.id.dataLoading)
    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter
    internal lateinit var adapter: FirstDateIdeaAdapter
    private val addMenu by bind<ImageView>(R.id.iv_add_menu)
    /**
     * Next page for load-more; requestData sets it to 2 after a non-empty first page and adds one
     * after each non-empty later page.
     */
    internal var currentPage = 1
    internal var sortText = ""
    /**
     * Gender sent to the API; it is 2 whenever the chosen sort entry matches no gender key.
     */
    internal var sortGender = 2L
    /**
     * Sort key sent with the gender; it is cleared to empty when the chosen entry is a gender.
     */
    internal var sortString = ""

    override fun initView() {

        EventBusHelper.register(this)
        val toolbar = toolbar
        // When the user's font scale is above 1.0, the toolbar is raised to 55dp so a two-line
        // title fits.
        if (UserManager.getInstance().userSetFontScale > 1.0f) {
            toolbar.setDefaultHeight(55.dp2Px())
        }
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click {
            finish()
        }
        toolbar.center(string(com.ralrofen.common.R.string.label_first_date_idea), maxLines = 2)

        dataLoading.showLoading()
        baseRefreshHeader = BaseListRefreshHeader(this)
        baseRefreshFooter = BaseListRefreshFooter(this)
        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)
        initSort()
        tvSort.text = string(com.ralrofen.common.R.string.sort_by_gender, sortText)
        // All three add controls open profile editing with the first date ideas chooser flag set.
        add.click {
            go("/user/editProfile") {
                withBoolean("choose_first_date_ideas", true)
            }
        }
        addMenu.click {
            go("/user/editProfile") {
                withBoolean("choose_first_date_ideas", true)
            }
        }
        addIcon.click {
            go("/user/editProfile") {
                withBoolean("choose_first_date_ideas", true)
            }
        }

        smartRefresh.setOnRefreshListener {
            requestData(true)
        }
        smartRefresh.setOnLoadMoreListener {
            requestData()
        }
        tvSort.click {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            showSortPopup(it, location)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The first lambda is the item's block action and the second is its report action.
        adapter = FirstDateIdeaAdapter({
            block(it)
        }, {
            report(it)
        })
        recyclerView.adapter = adapter
        // The adapter must exist before this call, because requestData reads and clears
        // adapter.data.
        requestData(true)
    }

    private fun setRefreshHeaderAndFooter(header: RefreshHeader, footer: RefreshFooter) {
        // Any refresh still running is finished before the header is replaced.
        if (smartRefresh.isRefreshing) {
            smartRefresh.finishRefresh()
        }
        smartRefresh.setRefreshHeader(header)
        smartRefresh.setRefreshFooter(footer)
    }

    /**
     * Turns the stored sort entry, or the default entry, into request parameters. If its value
     * equals a key of typeMatchGender, say "1" for key 1, then sortGender becomes 1, sortString
     * becomes empty and the label shows that gender in plural form. If no key matches, sortGender
     * is 2, sortString is the entry's value and the label shows the entry's key.
     */
    private fun initSort() {
        val filterSortEntity = FirstDateIdeaFilterManage.getInstance().firstDateFilterEntity.filterSortEntity
            ?: FirstDateIdeaFilterManage.getInstance().normalSortEntity
        TypeConfig.getInstance().typeMatchGender.data
            .forEach {
                if (it.key.toString() == filterSortEntity.value) {
                    sortGender = it.key
                    sortString = it.key.toString()
                    sortText = genderToPlural(it.value)
                }
            }

        if (sortGender.toString() == sortString) {
            sortString = ""
        } else {
            sortString = filterSortEntity.value
            sortGender = 2L
            sortText = filterSortEntity.key
        }
    }

    /**
     * Built lazily on first use, so it reads the stored sort entry at that moment; later calls to
     * showSortPopup update the highlighted row through notifyChoosePosition.
     */
    private val sortPopupWindow: FirstDateIdeaFilterPopWindow by lazy {
        val popWindow = FirstDateIdeaFilterPopWindow(
            this,
            FirstDateIdeaFilterManage.getInstance().searchOrders,
            FirstDateIdeaFilterManage.getInstance().firstDateFilterEntity.filterSortEntity ?: FirstDateIdeaFilterManage.getInstance().normalSortEntity,
        ) { filterSortEngity ->
            if (filterSortEngity.needGold && UserManager.getInstance().user?.isGold == false) {
                goUpgrade(autoFilter = "Browse_Advanced_Filters_Banner")
                return@FirstDateIdeaFilterPopWindow
            }
            val firstDateFilterEntity = FirstDateIdeaFilterManage.getInstance().firstDateFilterEntity
            firstDateFilterEntity.filterSortEntity = filterSortEngity
            // The changed entity is assigned back so the manager's setter receives the new sort
            // choice.
            FirstDateIdeaFilterManage.getInstance().firstDateFilterEntity = firstDateFilterEntity
            // This follows the same gender-or-sort-key rule as initSort, but checks typeGender
            // keys instead of typeMatchGender.
            TypeConfig.getInstance().typeGender.data.forEach {
                if (it.key.toString() == firstDateFilterEntity.filterSortEntity!!.value) {
                    sortGender = it.key
                    sortString = it.key.toString()
                    sortText = genderToPlural(it.value)
                }
            }
            if (sortGender.toString() == sortString) {
                sortString = ""
            } else {
                sortString = firstDateFilterEntity.filterSortEntity!!.value
                sortGender = 2L
                sortText = firstDateFilterEntity.filterSortEntity!!.key
            }
            tvSort.text = string(com.ralrofen.common.R.string.sort_by_gender, sortText)
            // isChange clears the list and resets paging, so results for the new sort replace the
            // old ones.
            requestData(true, true)
        }
        // Restores the full window alpha that showSortPopup lowered to 0.9.
        popWindow.setOnDismissListener {
            val params = window.attributes
            params.alpha = 1f
            window.attributes = params
        }
        popWindow
    }

    private fun showSortPopup(filterView: View, location: IntArray) {
        sortPopupWindow.let {
            // Places the popup just below the anchor: its screen y plus its measured height.
            it.showAtLocation(
                filterView,
                Gravity.NO_GRAVITY,
                location[0],
                location[1] + filterView.measuredHeight,
            )
            it.notifyChoosePosition(
                FirstDateIdeaFilterManage.getInstance().firstDateFilterEntity.filterSortEntity
                    ?: FirstDateIdeaFilterManage.getInstance().normalSortEntity,
            )
            it.notifyChangeDataList()
            val params = window.attributes
            params.alpha = 0.9f
            window.attributes = params
        }
    }

    /**
     * Loads one page. isRefresh asks for page 1; otherwise currentPage is asked for and the
     * results are appended. isChange first empties the list and sets currentPage to 1.
     */
    internal fun requestData(isRefresh: Boolean = false, isChange: Boolean = false) {
        if (isChange) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
            currentPage = 1
        }
        // The full-screen loading view appears only when there is nothing to show, so refresh and
        // load-more keep the list visible.
        if (adapter.data.isEmpty()) {
            dataLoading.showLoading()
        }
        ApiService.getApi()
            .getFirstDateIdeaList(
                sortGender,
                sortString,
                if (isRefresh) 1 else currentPage,
            )
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    {
                        if (isRefresh || isChange) {
                            // An empty result on a refresh keeps the items already shown. After an
                            // isChange the list was cleared first, so an empty result leads to the
                            // empty view.
                            if (it.results.isNotEmpty()) {
                                adapter.setList(it.results)
                                if (isChange) {
                                    recyclerView.scrollToPosition(0)
                                }
                            }
                        } else {
                            adapter.data.addAll(it.results)
                        }
                        adapter.notifyDataSetChanged()
                        if (adapter.data.isNotEmpty()) {
                            dataLoading.showContentView()
                        } else {
                            dataLoading.showEmptyView()
                        }
                        // The page only moves forward on a non-empty result, so an empty load-more
                        // asks for the same page next time.
                        if (it.results.isNotEmpty()) {
                            if (isRefresh || isChange) {
                                currentPage = 2
                            } else {
                                currentPage++
                            }
                        }
                    },
                    {
                        // Failures show the error view only when the list is empty. Its retry
                        // reloads from page 1 with a cleared list.
                        if (adapter.data.isEmpty()) {
                            dataLoading.showErrorView {
                                requestData(true, true)
                            }
                        }
                    },
                    {
                        // Both the refresh and the load-more indicators are stopped, since this
                        // callback does not know which gesture started the request.
                        smartRefresh.finishRefresh()
                        smartRefresh.finishLoadMore()
                    },
                ),
            )
    }

    override fun getLayoutId(): Int = R.layout.activity_first_date_idea

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    private fun block(item: FirstDateIdeaEntity) {
        BlockUserDialog(
            this,
            {
                // The value the dialog passes to this callback is sent with the blocked user's id.
                ApiService.getApi().blockUser(item.userId.toString(), it)
                    .compose(RxUtil.ioMain())
                    .compose(withLoading())
                    .subscribe(
                        HttpResultSubscriber(
                            this,
                            {
                                if (it.result) {
                                    // This event also reaches this activity's own
                                    // onUpdateUserStateEvent, which removes the user's items from
                                    // the list.
                                    EventBusHelper.post(UpdateUserStateEvent(item.userId.toString(), isBlocked = 1))
                                }
                                // 移除本地缓存信息
                                UserManager.getInstance()
                                    .removeUserInfo(item.userId.toString())
                            },
                            {
                                // On failure only a toast is shown; the list and the cache are
                                // left as they are.
                                ToastUtils.textToast(it.message)
                            },
                        ),
                    )
            },
            report = {
                report(item)
            },
        ).show()
    }

    private fun report(item: FirstDateIdeaEntity) {
        // Opens the report screen for the item's author. The same action is offered inside
        // BlockUserDialog.
        go("/setting/report_feedback", this) {
            withString("user_id", item.userId.toString())
        }
    }

    /**
     * Runs on the main thread because it changes the adapter and the loading view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        if (adapter.data.isEmpty()) {
            return
        }
        // Only block events are handled; any other isBlocked value leaves the list as it is.
        if (event.isBlocked == 1) {
            // Every item by the blocked user is removed, not just the one that was tapped.
            adapter.data.removeAll { it.userId.toString() == event.userId }
            adapter.notifyDataSetChanged()
            if (adapter.data.isEmpty()) {
                dataLoading.showEmptyView()
            }
        }
    }
}
