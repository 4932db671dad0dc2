/*
 * Shows GIF results from the Tenor service in a two-column staggered grid, with a browse mode and
 * a search mode that each keep their own list and page cursor. initView builds the views and
 * adapter, sends the first browse request and starts the debounced search collector. httpRequest
 * fetches a page with the current mode's cursor, and onSuccess or onFailed replaces or appends
 * that mode's list and switches between the loading, empty and error views. The
 * TenorSearchInterface callbacks from the parent swap the adapter between the two lists and push
 * keywords into searchStateFlow. Tapping a GIF posts it to a view model shared with the
 * grandparent fragment.
 */
package com.ralrofen.message.fragment

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.extend.load
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.Flog
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.message.R
import com.ralrofen.message.entity.TenorEntity
import com.ralrofen.message.entity.TenorSearchResult
import com.ralrofen.message.net.ChatApiService
import com.ralrofen.message.viewmodel.SendMessageStickerModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class ChatTenorFragment : BaseFragment(), TenorSearchInterface {

    /**
     * Owned by the grandparent fragment, so a tapped GIF reaches whoever observes tenorGif there;
     * requireParentFragment throws IllegalStateException unless this fragment sits two levels
     * deep.
     */
    private val sendMessageStickerModel by viewModels<SendMessageStickerModel>(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )
    /**
     * Sent as the first request argument: the category from the arguments while browsing, replaced
     * by the search wording during a search, and restored from the arguments on close.
     */
    private var tensorCategories: String? = null

    /**
     * Browse and search results are kept apart so closing a search can show the browse list again
     * without refetching.
     */
    private val dataList: ArrayList<TenorSearchResult> = arrayListOf()
    private val searchList: ArrayList<TenorSearchResult> = arrayListOf()

    /**
     * 搜索模式
     */
    var isSearchMode = false

    /**
     * 搜索关键字是否发生变化
     */
    var isSearchWordingChange = false

    /**
     * The last keyword that passed the search filter, compared against new keywords to drop
     * repeats.
     */
    var lastSearchWording = ""

    /**
     * 是否初始化好了
     */
    private var isInitializerFragment = false
    /**
     * onSearchChange writes keywords here; as a StateFlow it does not re-emit a value equal to the
     * current one.
     */
    private val searchStateFlow: MutableStateFlow<String> = MutableStateFlow("")

    /**
     * Paging cursors taken from result.next; null means the next request asks for the first page,
     * which onFailed also uses to tell a first-page failure from a load-more failure.
     */
    var pos: String? = null
    var searchPos: String? = null

    lateinit var loadingView: View
    private lateinit var errorView: View
    private lateinit var emptyView: View

    lateinit var adapter: BaseQuickAdapter<TenorSearchResult, BaseViewHolder>

    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter

    override val layoutResId: Int
        get() = R.layout.fragment_tensor_item_list

    lateinit var srlContent: SmartRefreshLayout
    /**
     * Spinner shown while a search is pending; the request's finally block hides it.
     */
    private val pbSearchLoading by bind<LottieAnimationView>(R.id.pbSearchLoading)

    private lateinit var rvList: TenorCategoriesItemRecyclerView

    /**
     * Order matters: views and placeholders are created before the adapter, and gestures stay off
     * until the first response so a pull cannot start a second request. isInitializerFragment is
     * set last, so search callbacks that arrive earlier are ignored.
     */
    override fun initView(root: View) {

        Flog.e("---------:" + (requireParentFragment().requireParentFragment().javaClass.simpleName))

        // A missing argument becomes an empty string, so tensorCategories is never null after this
        // point.
        tensorCategories = arguments?.getString("CHAT_TENSOR_CATEGORIES") ?: ""

        srlContent = findViewById(R.id.srlTenorContent)
        rvList = findViewById(R.id.rvTenorList)
        loadingView = createLoadingView()
        errorView = createErrorView()
        emptyView = createEmptyView()

        // context!! throws if the fragment is not attached.
        baseRefreshHeader = BaseListRefreshHeader(context!!)
        baseRefreshFooter = BaseListRefreshFooter(context!!)

        rvList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        setCanRefreshOrLoadMore(false)

        srlContent.setOnRefreshLoadMoreListener(defaultOnRefreshLoadMoreListener())
        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)

        adapter = createAdapter()
        adapter.setEmptyView(loadingView)
        rvList.adapter = adapter

        httpRequest()

        launchSearch()
        isInitializerFragment = true
    }

    /**
     * Binds each result to an image cell and makes the cell send that GIF when tapped.
     */
    inner class ItemEmojiItemAdapter : BaseQuickAdapter<TenorSearchResult, BaseViewHolder>(
        R.layout.chat_bottom_tenor_gif_image_item
    ) {
        override fun convert(holder: BaseViewHolder, item: TenorSearchResult) {
            val image = holder.getView<ImageView>(R.id.imgTenorGif)
            image.load(item.media_formats.gif.url)
            // dims is read as [width, height]; toInt truncates any fraction.
            val width = item.media_formats.gif.dims[0].toInt()
            val height = item.media_formats.gif.dims[1].toInt()

            // Tags the URL with the cell size, e.g. dims [220, 180] gives "?w=220&h=180". The
            // endsWith check stops a rebound item, whose entity was already changed, from getting
            // the suffix twice.
            val sizeQuery = "?w=" + width + "&h=" + height
            if (!item.media_formats.gif.url.toString().endsWith(sizeQuery)) {
                item.media_formats.gif.url = item.media_formats.gif.url + sizeQuery
            }
            // override fixes the decoded size to the GIF's own dimensions, so each staggered cell
            // takes the GIF's height.
            Glide.with(context)
                .load(item.media_formats.gif.url)
                .apply(
                    RequestOptions().override(width, height)
                        .placeholder(drawable(com.ralrofen.common.R.drawable.default_avatar_place_holder))
                )
                .into(image)

            // Setting the shared model's tenorGif hands the item to the owner of that view model
            // to send.
            image.click {
                sendMessageStickerModel.tenorGif.value = item

                AnalysisHelper.logEvent("message_GIF_emoji_click_to_send")
            }
        }
    }

    private fun createAdapter(): BaseQuickAdapter<TenorSearchResult, BaseViewHolder> {
        return ItemEmojiItemAdapter()
    }


    /**
     * Any running refresh is finished before the header is swapped out.
     */
    private fun setRefreshHeaderAndFooter(header: RefreshHeader, footer: RefreshFooter) {
        if (srlContent.isRefreshing) {
            srlContent.finishRefresh()
        }
        srlContent.setRefreshHeader(header)
        srlContent.setRefreshFooter(footer)
    }

    private fun defaultOnRefreshLoadMoreListener(): OnRefreshLoadMoreListener {
        return object : OnRefreshLoadMoreListener {
            /**
             * Browse refresh clears pos so the first page is reloaded. In search mode the cursor
             * is cleared only when isSearchWordingChange is set; otherwise the refresh asks for
             * the page after searchPos and replaces the list with it.
             */
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (isSearchMode) {
                    if (isSearchWordingChange) {
                        searchPos = null
                    }
                } else {
                    pos = null
                }
                httpRequest(true)
            }

            /**
             * Load-more continues from the current mode's cursor.
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                httpRequest()
            }
        }
    }

    /**
     * searchMode captures the mode at send time. If the mode changes before the reply arrives, the
     * reply is dropped rather than written into the other mode's list.
     */
    private fun httpRequest(isOnRefresh: Boolean = false) {
        val searchMode = isSearchMode

        // Set only while browsing. Because tensorCategories is non-null after initView, browse
        // requests always send "categories" here, and search requests send null.
        val tenorSearchCategoriesStr =
            if (!isSearchMode) tensorCategories?.let { "categories" } else null

        ChatApiService.chat_api.getTenorSearchCategories(
            tensorCategories,
            if (isSearchMode) (searchPos) else (pos),
            tenorSearchCategoriesStr
        )
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(
                    tag = this,
                    onSuccess = success@{ result: TenorEntity ->
                        if (searchMode != isSearchMode) {
                            // Stale reply: only the refresh and load-more animations are stopped.
                            srlContent.finishRefresh()
                            srlContent.finishLoadMore()
                            return@success
                        }
                        // The cursor for the mode in use is advanced, so the next load-more
                        // continues from it.
                        if (isSearchMode) {
                            this.searchPos = result.next
                        } else {
                            this.pos = result.next
                        }
                        setCanRefreshOrLoadMore(true)
                        onSuccess(result.results, isOnRefresh)
                    },
                    onFailed = {
                        setCanRefreshOrLoadMore(true)
                        onFailed()
                    },
                    finally = {
                        srlContent.visible(true)
                        pbSearchLoading.visible(false)
                    }
                )
            )
    }

    /**
     * A refresh replaces the current mode's list; a load-more appends the page both to that list
     * and to the adapter.
     */
    private fun onSuccess(list: List<TenorSearchResult>, isOnRefresh: Boolean = false) {
        adapter.removeEmptyView()

        if (isOnRefresh) {
            srlContent.finishRefresh()

            // This local shadows the field and points at whichever mode's list was just rebuilt.
            val dataList = if (isSearchMode) {
                searchList.clear()
                searchList.addAll(list)
                searchList

            } else {
                this.dataList.clear()
                this.dataList.addAll(list)
                this.dataList
            }

            adapter.setList(dataList)

            // An empty first page shows the empty view and turns off pull and load-more until
            // retry or a mode change.
            if (dataList.isEmpty()) {
                adapter.setEmptyView(emptyView)
                setCanRefreshOrLoadMore(false)
            }
        } else {
            srlContent.finishLoadMore()

            if (isSearchMode) {
                searchList.addAll(list)
            } else {
                this.dataList.addAll(list)
            }

            adapter.addData(list)
        }
    }


    private fun onFailed() {
        // A first-page failure is judged by the current mode's cursor being null. It clears that
        // mode's list, shows the error view and disables gestures. Otherwise only the load-more is
        // marked failed.
        if ((if (isSearchMode) searchPos else pos) == null) {
            srlContent.finishRefresh(false)
            val failedList = if (isSearchMode) searchList else dataList
            failedList.clear()
            adapter.setList(failedList)
            adapter.removeEmptyView()
            adapter.setEmptyView(errorView)
            setCanRefreshOrLoadMore(false)
        } else {
            srlContent.finishLoadMore(false)
        }
    }

    private fun createLoadingView(): View {
        return UIHelper.inflate(context, com.ralrofen.common.R.layout.layout_base_loading_view)
    }

    /**
     * Retry shows the loading view and sends a non-refresh request with the current cursor. After
     * a first-page failure that cursor is null and the list is empty, so the appended page becomes
     * the whole list.
     */
    private fun createErrorView(): View {
        val view = UIHelper.inflate(context, com.ralrofen.common.R.layout.layout_base_error_view)
        view.click {
            adapter.setEmptyView(loadingView)
            setCanRefreshOrLoadMore(true)
            httpRequest()
        }
        return view
    }

    private fun createEmptyView(): View {
        val view = UIHelper.inflate(context, com.ralrofen.common.R.layout.layout_base_empty_view)
        customEmptyView(view)
        return view
    }

    /**
     * Pull-to-refresh and load-more are always enabled or disabled together here.
     */
    fun setCanRefreshOrLoadMore(canDo: Boolean) {
        srlContent.setEnableRefresh(canDo)
        srlContent.setEnableLoadMore(canDo)
    }

    /**
     * Fills the shared empty layout. Each text whose string is empty hides its view, so with these
     * defaults only the title, the icon and the retry button show. A non-empty animJsonPath
     * replaces the icon with a Lottie animation loaded from that path.
     */
    private fun customEmptyView(
        rootView: View,
        titleStr: String? = com.ralrofen.common.R.string.empty.string(),
        block: () -> Unit = {
            adapter.setEmptyView(loadingView)
            setCanRefreshOrLoadMore(true)
            httpRequest()
        },
        buttonStr: String? = com.ralrofen.common.R.string.retry.string(),
        contentStr: String? = "",
        iconDrawable: Drawable? = drawable(com.ralrofen.common.R.drawable.empty_default),
        button2Str: String? = "",
        button2Fun: (() -> Unit)? = {
            srlContent.setEnableRefresh(true)
            srlContent.autoRefresh()
        },
        animJsonPath: String? = ""
    ) {
        val tvTitle = rootView.findViewById<TextView>(com.ralrofen.common.R.id.tvEmptyTitle)
        val tvContent = rootView.findViewById<TextView>(com.ralrofen.common.R.id.tvEmptyContent)
        val btReload = rootView.findViewById<Button>(com.ralrofen.common.R.id.btReload)
        val bt02 = rootView.findViewById<Button>(com.ralrofen.common.R.id.bt02)
        val ivIcon = rootView.findViewById<ImageView>(com.ralrofen.common.R.id.ivIcon)
        val ivEmptyAnim = rootView.findViewById<LottieAnimationView>(com.ralrofen.common.R.id.ivEmptyAnim)
        tvTitle.text = titleStr
        tvTitle.visible(titleStr?.length!! > 0)
        tvContent.text = contentStr
        tvContent.visible(contentStr?.length!! > 0)
        btReload.text = buttonStr
        btReload.visible(buttonStr?.length!! > 0)
        btReload.click { block() }
        bt02.text = button2Str
        bt02.visible(button2Str?.length!! > 0)
        bt02.click { button2Fun?.invoke() }

        if (iconDrawable != null) {
            ivIcon.setImageDrawable(iconDrawable)
            ivIcon.visible()
        } else {
            ivIcon.gone()
        }

        if (animJsonPath.isNullOrEmpty()) {
            ivEmptyAnim.gone()
        } else {
            ivIcon.gone()

            ivEmptyAnim.setAnimation(animJsonPath)
            ivEmptyAnim.visible(true)
        }
    }

    /**
     * Runs in the fragment's lifecycleScope until the fragment is destroyed. debounce(500) lets
     * through only a keyword left unchanged for 500 ms, so typing "c", "ca", "cat" quickly gives
     * one search for "cat".
     */
    private fun launchSearch() {
        lifecycleScope.launch {
            searchStateFlow.debounce(500)
                .filter {
                    // A keyword equal to the last one is dropped while in search mode, unless
                    // isSearchWordingChange is set.
                    val isRepeatSearch =
                        isSearchMode && !isSearchWordingChange && lastSearchWording == it

                    !isRepeatSearch
                }.collect {
                    // A new search starts from an empty list and a null cursor, and it is sent as
                    // a refresh so the reply replaces the list.
                    lastSearchWording = it
                    searchList.clear()
                    adapter.setList(searchList)
                    searchPos = null
                    httpRequest(true)
                }

        }
    }

    /**
     * The adapter shows the search list; tensorCategories is changed only by onSearchChange.
     */
    override fun onSearchStart() {
        if (isInitializerFragment) {
            adapter.setList(searchList)
            isSearchMode = true
        }
    }


    /**
     * Restores the browse list, its gestures and the category argument, and hides the search
     * spinner. pos is left as it was, so browse paging resumes where it stopped.
     */
    override fun onSearchClose() {
        if (isInitializerFragment) {
            adapter.setList(dataList)
            srlContent.visible(true)
            // A failed or empty search turned the gestures off; browse mode gets them back.
            setCanRefreshOrLoadMore(dataList.isNotEmpty())
            searchList.clear()
            isSearchMode = false
            tensorCategories = arguments?.getString("CHAT_TENSOR_CATEGORIES") ?: ""

            pbSearchLoading.visible(false)
        }
    }

    override fun onSearchChange(wording: String) {
        if (isInitializerFragment) {
            // The grid stays hidden until the request's finally block shows it again.
            srlContent.invisible()
            pbSearchLoading.visible(true)
            // The request sends tensorCategories as the query.
            tensorCategories = wording
            searchStateFlow.value = wording
        }
    }

    /**
     * Lets the parent ask whether the search UI is active.
     */
    override fun getSearchModel(): Boolean {
        return isSearchMode
    }
}
