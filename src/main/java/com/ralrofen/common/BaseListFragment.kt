/*
 * A base fragment for paged lists with pull-to-refresh, load-more, and loading, empty and error
 * states. initView wires the views and the adapter, then requests the first page. httpRequest runs
 * the subclass's createRequest and routes the answer to onSuccess or onFailed. A first page
 * replaces every row, and each later page is appended after rows already present are dropped. The
 * fields dataList, pageNum and adapter are shared by these steps, and subclasses must supply
 * createAdapter, createRequest and initListView.
 */
package com.ralrofen.common

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.UIHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Flowable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The fragment form of BaseListActivity: a paged list with refresh, load-more, empty and error views. */
abstract class BaseListFragment<T> : BaseFragment() {

    /**
     * Pages count from 1, and any request with this number is handled as a refresh that replaces
     * the whole list.
     */
    companion object {
        public const val START_PAGE_NUM: Int = 1
    }

    protected lateinit var srlContent: SmartRefreshLayout
    protected lateinit var rvList: RecyclerView
    protected lateinit var adapter: BaseQuickAdapter<T, BaseViewHolder>

    /**
     * Rows received so far. After a first page it holds the list before
     * processDataBeforeAddInAdapter; later pages add the list after it.
     */
    protected var dataList: ArrayList<T> = ArrayList()
    /**
     * The page last asked for. onLoadMore raises it before requesting, and a failed or empty later
     * page lowers it again. For example, with pages 1 and 2 loaded it is 2; load-more makes it 3,
     * and if page 3 fails it returns to 2 so the next load-more asks for 3 again.
     */
    protected var pageNum = START_PAGE_NUM

    protected lateinit var loadingView: View
    protected lateinit var emptyView: View
    protected lateinit var errorView: View

    /** header */
    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter


    override fun getLayoutResId(): Int = R.layout.fragment_base_list

    override fun initView(root: View) {
        // Registered here and unregistered in onDestroyView, so onUpdateUserStateEvent only runs
        // while the view exists.
        EventBusHelper.register(this)
        srlContent = root.findViewById(R.id.srl_content)
        rvList = root.findViewById(R.id.rv_list)

        // The error and empty views only reach the adapter inside click lambdas, so creating them
        // before adapter is assigned at the createAdapter step does not touch the uninitialized
        // property.
        loadingView = createLoadingView()
        errorView = createErrorView()
        emptyView = createEmptyView()
        baseRefreshHeader = BaseListRefreshHeader(requireContext())
        baseRefreshFooter = BaseListRefreshFooter(requireContext())

        rvList.layoutManager = createLayoutManager()
        rvList.addOnScrollListener(onScrollListener)
        initListView()

        // Pulling stays off until the first answer arrives; both request callbacks turn it back
        // on.
        setCanRefreshOrLoadMore(false)
        srlContent.setOnRefreshLoadMoreListener(defaultOnRefreshLoadMoreListener())
        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)


        adapter = createAdapter()
        if (this.getNeedInitLoading()) {
            adapter.setEmptyView(loadingView)// 仅在初始化加载时显示loading view
        }
        rvList.adapter = adapter

        httpRequest(START_PAGE_NUM)
    }

    protected open fun setRefreshHeaderAndFooter(header: RefreshHeader, footer: RefreshFooter) {
        // A refresh still in progress is finished before the header and footer are swapped.
        if (srlContent.isRefreshing) {
            srlContent.finishRefresh()
        }
        srlContent.setRefreshHeader(header)
        srlContent.setRefreshFooter(footer)
    }

    /**
     * 创建adapter
     */
    protected abstract fun createAdapter(): BaseQuickAdapter<T, BaseViewHolder>

    protected open fun defaultOnRefreshLoadMoreListener(): OnRefreshLoadMoreListener {
        return object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                httpRequest(START_PAGE_NUM)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                httpRequest(pageNum)
            }
        }
    }

    /**
     * network request
     */
    protected open fun httpRequest(pageNum: Int) {
        // Stored here as well as in onLoadMore, so a refresh or retry calling this with
        // START_PAGE_NUM resets the counter to 1.
        this.pageNum = pageNum
        @Suppress("UNCHECKED_CAST")
        (createRequest() as Flowable<HttpResult<List<T>>>).compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(
                    this,
                    {
                        // Enabled before onSuccess, so that onSuccess can switch it off again when
                        // the first page is empty.
                        setCanRefreshOrLoadMore(true)
                        onSuccess(it, pageNum)
                    },
                    {
                        // Enabled before onFailed, which switches it off again on a first-page
                        // failure.
                        setCanRefreshOrLoadMore(true)
                        onFailed(pageNum)
                    },
                    {
                        this.onRequestFinish()
                    }
                )
            )
    }

    /**
     * Hook passed to the subscriber as its third callback; it does nothing here.
     */
    protected open fun onRequestFinish() {
    }

    protected open fun onFailed(pageNum: Int) {
        // A failed first page clears all rows and shows errorView, whose click asks for page 1
        // again.
        if (pageNum == START_PAGE_NUM) {
            srlContent.finishRefresh(false)//Refresh load status
            dataList.clear()
            adapter.setList(dataList)
            adapter.removeEmptyView()
            adapter.setEmptyView(errorView)
            this.setCanRefreshOrLoadMore(false)
        } else {
            srlContent.finishLoadMore(false)
            // A failed later page keeps the rows already shown and only rolls the counter back.
            this.pageNum--
        }
    }

    protected open fun onSuccess(list: List<T>, pageNum: Int) {
        // processData runs before the de-duplication below; processDataBeforeAddInAdapter runs
        // after it.
        val processedList = processData(list)
        var onSuccessList = processedList

        /** 数据去重 */
        if (onSuccessList.isNotEmpty() && onSuccessList[0] is ListUserEntity) {
            val userIdHashSet: HashSet<Any?> = HashSet()
            val result: MutableList<T> = ArrayList()
            for (item in onSuccessList as List<ListUserEntity>) {
                if (userIdHashSet.add(item.userId)) {
                    result.add(item as T)
                }
            }
            onSuccessList = result
        }

        // The empty view is removed at this point whatever the page; it is added again below only
        // for an empty first page.
        adapter.removeEmptyView()
        if (pageNum == START_PAGE_NUM) {
            srlContent.finishRefresh()
            this.dataList.clear()
            this.dataList.addAll(onSuccessList)

            // A first page replaces the old rows: they are gone before the page is processed.
            adapter.data.clear()
            adapter.setList(processDataBeforeAddInAdapter(onSuccessList))
            // The emptiness test uses the list before de-duplication, which has no rows only when
            // the de-duplicated one has none too.
            if (processedList.isEmpty()) {
                adapter.setEmptyView(emptyView)
                this.setCanRefreshOrLoadMore(false)
            }
        } else {
            srlContent.finishLoadMore()
            // An empty later page rolls the counter back and calls onLoadNoMore; the footer has
            // already been finished on the line before.
            if (processedList.isEmpty()) {
                this.pageNum--
                onLoadNoMore()
            }


            // Rows whose userId is already in dataList are dropped. With dataList ids [5, 7] and a
            // page of [7, 9], only 9 is added.
            if (onSuccessList.isNotEmpty() && onSuccessList[0] is ListUserEntity) {
                val curListUserIdList: List<Any?> = ArrayList(dataList.map { data -> (data as ListUserEntity).userId })
                onSuccessList = onSuccessList.filter { data -> !curListUserIdList.contains((data as ListUserEntity).userId) }
            }
            val newList = processDataBeforeAddInAdapter(onSuccessList)
            dataList.addAll(newList)
            adapter.addData(newList)
        }
    }

    /**
     * 以下方法可重写
     */
    /** A subclass may answer a request for a MutableList. */
    protected abstract fun createRequest(): Flowable<out HttpResult<out List<T>>>

    protected abstract fun initListView()

    protected open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext())
    }

    protected open fun createLoadingView(): View {
        val view = UIHelper.inflate<View>(requireContext(), R.layout.layout_base_loading_view)
        return view
    }

    protected open fun createErrorView(): View {
        val view = UIHelper.inflate<View>(requireContext(), R.layout.layout_base_error_view)
        view.click {
            adapter.setEmptyView(loadingView)
            this.setCanRefreshOrLoadMore(true)
            this.httpRequest(START_PAGE_NUM)
        }
        return view
    }

    protected open fun createEmptyView(): View {
        val view = UIHelper.inflate<View>(requireContext(), R.layout.layout_base_empty_view)
        this.customEmptyView(view)
        return view
    }

    /** Property form of [setCanRefreshOrLoadMore]. */
    protected var canRefreshOrLoadMore = false
        /**
         * The setter applies the change through setCanRefreshOrLoadMore and then stores it. The
         * JvmName keeps it from having the same JVM signature as that function.
         */
        @JvmName("setCanRefreshOrLoadMoreValue") set(value) = setCanRefreshOrLoadMore(value).also { field = value }

    protected open fun setCanRefreshOrLoadMore(canDo: Boolean) {
        srlContent.setEnableRefresh(canDo)
        srlContent.setEnableLoadMore(canDo)
    }

    /**
     * empty view的定制：标题、内容、图标或动画，以及两个按钮
     */
    protected open fun customEmptyView(rootView: View,
                                titleStr: String = string(R.string.empty),
                                block: () -> Unit = {
                                    adapter.setEmptyView(loadingView)
                                    this.setCanRefreshOrLoadMore(true)
                                    this.httpRequest(START_PAGE_NUM)
                                },//retry
                                buttonStr: String = string(R.string.retry),
                                contentStr: String = "",
                                iconDrawable: Drawable? = drawable(R.drawable.empty_default),
                                button2Str: String = "",
                                button2Fun: (() -> Unit)? = {
                                    srlContent.setEnableRefresh(true)
                                    srlContent.autoRefresh()
                                },//retry
                                animJsonPath: String? = ""
    ) {
        // Each text view and button is hidden when its string is empty, and each button runs its
        // lambda on click.
        val tvEmptyTitle = rootView.findViewById<TextView>(R.id.tvEmptyTitle)
        val tvEmptyContent = rootView.findViewById<TextView>(R.id.tvEmptyContent)
        val btReload = rootView.findViewById<Button>(R.id.btReload)
        val bt02 = rootView.findViewById<Button>(R.id.bt02)
        val ivIcon = rootView.findViewById<ImageView>(R.id.ivIcon)
        val ivEmptyAnim = rootView.findViewById<LottieAnimationView>(R.id.ivEmptyAnim)

        tvEmptyTitle.text = titleStr
        tvEmptyTitle.visible(titleStr.length > 0)
        tvEmptyContent.text = contentStr
        tvEmptyContent.visible(contentStr.length > 0)
        btReload.text = buttonStr
        btReload.visible(buttonStr.length > 0)
        btReload.click {
            block()
        }
        bt02.text = button2Str
        bt02.visible(button2Str.length > 0)
        bt02.click {
            button2Fun?.invoke()
        }
        if (iconDrawable != null) {
            ivIcon.setImageDrawable(iconDrawable)
            ivIcon.visible()
        } else {
            ivIcon.gone()
        }
        // A non-empty animation path hides the icon, even when an icon drawable was given.
        if (animJsonPath.isNullOrEmpty()) {
            ivEmptyAnim.gone()
        } else {
            ivIcon.gone()
            ivEmptyAnim.setAnimation(animJsonPath)
            ivEmptyAnim.visible(true)
        }
    }

    /**
     * 刷新emptyView
     */
    protected fun refreshEmptyView() {
        // Rebuilds the empty view through customEmptyView, which a subclass may override with
        // other arguments. The new view is shown, and pulling is switched off, only when the
        // adapter has no rows.
        emptyView = createEmptyView()
        if (adapter.data.isEmpty()) {
            adapter.setEmptyView(emptyView)
            this.setCanRefreshOrLoadMore(false)
        }
    }

    open protected fun processData(it: List<T>): List<T> {
        return it
    }

    open protected fun processDataBeforeAddInAdapter(it: List<T>): List<T> {
        return it
    }

    /**
     * When false, the first request runs without the loading view as the adapter's empty view.
     */
    open protected fun getNeedInitLoading(): Boolean = true

    /** A later page came back empty. */
    protected open fun onLoadNoMore() {}

    /**
     * 用户被屏蔽时是否从列表中删除
     */
    open protected fun canBlockDelete(): Boolean = true

    open protected fun recyclerViewOnScrolled() {
    }

    /**
     * Kept in a field so that onDestroyView can remove the same listener instance.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            recyclerViewOnScrolled()
        }
    }

    override fun onDestroyView() {
        rvList.removeOnScrollListener(onScrollListener)
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        // The event applies only when the rows are ListUserEntity, and every row with the event's
        // userId is updated. A value of -1 for liked or canWink means that field is left as it is.
        if (this.adapter.data.isNotEmpty() && this.adapter.data[0] is ListUserEntity) {
            var updatedListUserList = this.adapter.data.filter { (it as ListUserEntity).userId == event.userId } as List<ListUserEntity>
            if (updatedListUserList.isEmpty()) return
            updatedListUserList.forEach {
                val curPosition = this.adapter.data.indexOf(it as T)
                if (curPosition > -1) {
                    val curItem = (this.adapter.data[curPosition] as ListUserEntity)
                    if (event.isLiked() != -1) {
                        curItem.setLiked(event.isLiked())
                        // Adapter positions count header views, so the header count is added to
                        // the data index.
                        this.adapter.notifyItemChanged(this.adapter.headerLayoutCount + curPosition)
                    }
                    // The row is removed from the adapter and from dataList at the same data
                    // index.
                    if (event.isBlocked() == 1 && canBlockDelete()) {
                        this.deleteItem(curPosition)
                        this.dataList.removeAt(curPosition)
                    }
                    if (event.canWink != -1 && curItem.canWink != event.canWink) {
                        curItem.canWink = event.canWink
                        this.adapter.notifyItemChanged(curPosition + this.adapter.headerLayoutCount)
                    }
                }
            }
        }
    }

    /**
     * Takes a data index without headers; removing the last row shows the empty view and switches
     * pulling off.
     */
    protected fun deleteItem(position: Int) {
        this.adapter.removeAt(position)
        if (this.adapter.data.isEmpty()) {
            this.adapter.setEmptyView(emptyView)
            this.setCanRefreshOrLoadMore(false)
        }
    }

    /**
     * Reflects the refresh layout's loading and refreshing states, not the network call itself.
     */
    fun isRequesting() = srlContent.isLoading || srlContent.isRefreshing

    /**
     * The adapter is lateinit and set in initView, so callers can check this before using it.
     */
    fun isAdapterInitialized() = this::adapter.isInitialized
}
