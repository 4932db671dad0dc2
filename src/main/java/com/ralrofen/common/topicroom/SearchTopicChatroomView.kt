/*
 * Provides a topic-room search box with a paged result list. Each edit writes the trimmed keyword
 * into a state flow, and a coroutine waits until typing has paused for 500 ms. It then drops blank
 * keywords and requests a page for the keyword. Requests share one subscriber field, so starting a
 * request disposes the previous one. Page 1 replaces the list and later pages append to it.
 * pageNum and currentSearchName are shared by the typing path and load-more, and a failed or empty
 * later page steps pageNum back. The collecting coroutine lives until the view is detached from
 * its window.
 */
package com.ralrofen.common.topicroom

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.R
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.entity.ChatRoomTopicListEntity
import com.ralrofen.common.extend.LengthInputFilter
import com.ralrofen.common.extend.NameInputFilter
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.libs.extend.addLinearItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.glideTransform.CustomRoundedCorners
import com.ralrofen.libs.utils.UIHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter

class SearchTopicChatroomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle){
    /**
     * Kept so the next request can dispose it; a disposed subscriber drops a late response for an
     * older keyword or page.
     */
    private var searchHttpResultSubscriber: HttpResultSubscriber<MutableList<ChatRoomTopicListEntity>>? = null
    private val pbSearchLoading by bind<LottieAnimationView>(R.id.pbSearchLoading)
    private val tvChatSearchNo by bind<TextView>(R.id.tvChatSearchNo)
    private val rvChatSearchList by bind<RecyclerView>(R.id.rvChatSearchList)
    private val etChatSearch by bind<EditText>(R.id.etChatSearch)
    private val imgChatSearchClear by bind<ImageView>(R.id.imgChatSearchClear)
    private val srlContent by bind<SmartRefreshLayout>(R.id.srl_content_chat_search)

    private val dataList = arrayListOf<ChatRoomTopicListEntity>()
    /**
     * Last requested page: httpRequest writes it, onLoadMore increments it, and an empty or failed
     * later page decrements it, so the next load-more asks for that page again.
     */
    private var pageNum = START_PAGE_NUM
    /**
     * As a StateFlow, assigning a value equal to the current one emits nothing, so typing the same
     * keyword again does not start a new search.
     */
    private val searchStateFlow = MutableStateFlow("")
    /**
     * Keyword whose results are on screen; load-more uses it, and a change to it resets paging to
     * page 1.
     */
    private var currentSearchName = ""
    private var searchJob: Job? = null
    /**
     * Runs on every edit that leaves non-blank text, so it can fire many times per search;
     * onSearchEnd runs on every edit that leaves the field blank.
     */
    var onSearchStart: (() -> Unit)? = { }
    var onSearchEnd: (() -> Unit)? = { }






    //For SearchTopic
    private lateinit var baseRefreshHeader: BaseListRefreshHeader
    private lateinit var baseRefreshFooter: BaseListRefreshFooter
    private lateinit var chatSearchAdapter: ItemTopicAdapter

    companion object {
        const val START_PAGE_NUM = 1
    }

    init{
        // Inflation comes first because every view field above is looked up by id inside this
        // layout.
        UIHelper.inflate(context, R.layout.custom_search_topic_room_layout, this)
        baseRefreshHeader = BaseListRefreshHeader(context)
        baseRefreshFooter = BaseListRefreshFooter(context)
        chatSearchAdapter = ItemTopicAdapter()
        rvChatSearchList.adapter = chatSearchAdapter
        rvChatSearchList.layoutManager = LinearLayoutManager(context)
        rvChatSearchList.addLinearItemDecoration(
            isFirstIncForegroundColor = false,
            firstIncForegroundDivider = 16.dp2Px(),
            isLastIncForegroundColor = false,
            lastIncForegroundDivider = true)

        // Load-more stays off until the first response arrives.
        setCanRefreshOrLoadMore(false)
        setRefreshHeaderAndFooter(baseRefreshHeader, baseRefreshFooter)
        srlContent.setOnRefreshLoadMoreListener(defaultOnRefreshLoadMoreListener())
        imgChatSearchClear.click {
            etChatSearch.setText("")
        }
        // Filters apply in array order on each edit, with 20 passed to the length filter.
        etChatSearch.filters = arrayOf(LengthInputFilter(20), NameInputFilter())
        etChatSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming makes input of only spaces count as empty: the result views, clear icon
                // and spinner are hidden, and the empty value still goes into the flow, where the
                // filter drops it.
                val keyword = s.toString().trim()
                if (keyword.isEmpty()) {
                    tvChatSearchNo.visible(false)
                    srlContent.visible(false)
                    imgChatSearchClear.visible(false)
                    pbSearchLoading.visible(false)
                    onSearchEnd?.invoke()
                }else{
                    imgChatSearchClear.visible(true)
                    onSearchStart?.invoke()
                }
                searchStateFlow.value = keyword
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // An exception ends the collection silently instead of crashing, and the job is stored so
        // onDetachedFromWindow can cancel it.
        searchJob = CoroutineScope(Dispatchers.Main + CoroutineExceptionHandler { _, _ ->
        }).launch {
            searchStateFlow
                .debounce(500)
                .filter { it.isNotEmpty() }
                .collect { value ->
                    //option when search
                    if (etChatSearch.text.trim().isEmpty()){
                        // The field is read again after the 500 ms wait, and no request is made if
                        // it has been blanked by then.
                        return@collect
                    }else{
                        //update new name
                        if (currentSearchName != value){
                            // A different keyword starts over at page 1; for example, after paging
                            // cat to page 3, typing cats requests page 1. The same keyword keeps
                            // pageNum as it stands.
                            currentSearchName = value
                            pageNum = START_PAGE_NUM
                        }
                        updateNewSearchResult(value)
                    }
                }
        }

        etChatSearch.setOnEditorActionListener { textView, keyCode, _ ->
            if(keyCode==EditorInfo.IME_ACTION_SEARCH) {
                // The untrimmed text only emits if it differs from the flow's current value, for
                // example when trailing spaces were typed; that value then counts as a new keyword
                // and restarts at page 1.
                searchStateFlow.value = textView.text.toString()
            }
            hideKeyBoard()
            // Returning false lets the editor run its default action handling; the keyboard is
            // hidden on every editor action, not only search.
            false
        }
        rvChatSearchList.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a user drag closes the keyboard; scrolling settled by code does not.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    hideKeyBoard()
                }
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Its screens only hide it, so a detach means the view is gone and the search ends with it.
        searchJob?.cancel()
    }

    /**
     * Uses the search field's application window token, and any exception from the input method
     * service is printed instead of thrown.
     */
    fun hideKeyBoard(){
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (imm != null && imm.isActive) {
                imm.hideSoftInputFromWindow(etChatSearch.applicationWindowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Requests whatever page pageNum holds, which is page 1 after a keyword change.
     */
    private fun updateNewSearchResult(searchInput: String){
        httpRequest(pageNum, searchInput)
    }

    private fun defaultOnRefreshLoadMoreListener(): OnRefreshLoadMoreListener{
        return object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Always asks for page 1 of the current keyword, so its result replaces the list.
                httpRequest(START_PAGE_NUM, currentSearchName,true)
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advances before the request; onSuccess or onFailed steps back if that page is
                // empty or fails.
                pageNum += 1
                httpRequest(pageNum, currentSearchName,true)
            }
        }
    }

    /**
     * Stores the page first so the callbacks and later load-mores see it. The spinner shows only
     * for requests that come from typing, not for pull or load-more.
     */
    private fun httpRequest(pageNum: Int, searchUsername: String, isRefreshOrLoadMore: Boolean = false){
        this.pageNum = pageNum
        if (isRefreshOrLoadMore){
            pbSearchLoading.visible(false)
        }else{
            pbSearchLoading.visible(true)
        }
        tvChatSearchNo.visible(false)
        // Disposing the previous subscriber lets only the newest request update the list; for
        // example, a slow response for ca cannot overwrite the results for cat.
        searchHttpResultSubscriber?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        searchHttpResultSubscriber = HttpResultSubscriber(onNext = { listResponse ->
            if (etChatSearch.text.isNullOrEmpty()){
                tvChatSearchNo.visible(false)
                srlContent.visible(false)
                imgChatSearchClear.visible(false)
            } else{
                setCanRefreshOrLoadMore(true)
                onSuccess(listResponse, pageNum)
            }
        }, onError = {
            setCanRefreshOrLoadMore(true)
            onFailed(pageNum)
        }, onFinally = {
            pbSearchLoading.visible(false)
        })
        // The subscriber is assigned just above, so the non-null assertion holds.
        ApiService.api.getChatRoomSearchTopicsList(pageNum, keywords = searchUsername).compose(RxUtil.ioMain()).subscribe(searchHttpResultSubscriber!!)
    }

    private fun onSuccess(list: List<ChatRoomTopicListEntity>, pageNum: Int) {
        chatSearchAdapter.removeEmptyView()
        // A first page shorter than 20 items, for example 7, shows the no-more footer at once.
        // Exactly 20 items hide the footer so load-more can continue.
        if (pageNum == START_PAGE_NUM) {
            srlContent.finishRefresh()
            dataList.clear()
            dataList.addAll(list)
            if (dataList.isEmpty()){
                // No results: load-more is turned off and the no-result text replaces the list.
                setCanRefreshOrLoadMore(false)
                tvChatSearchNo.visible(true)
                srlContent.visible(false)
            }else{
                tvChatSearchNo.visible(false)
                srlContent.visible(true)
                if (list.size < 20) {
                    onLoadNoMore()
                } else {
                    chatSearchAdapter.footerLayout?.visible(false)
                }
            }
        } else {
            srlContent.finishLoadMore()
            if (list.isEmpty()) {
                // An empty later page marks the end: pageNum goes back, for example from 4 to 3,
                // so a further load-more asks for page 4 again.
                this.pageNum--
                onLoadNoMore()
            }
            dataList.addAll(list)
        }
        // The adapter always receives the whole accumulated list, not just the new page.
        chatSearchAdapter.setList(dataList)
    }

    private fun onLoadNoMore(){
        // A footer is inflated on every call but only added when the adapter has none; otherwise
        // the existing footer, which onSuccess may have hidden, is shown again.
        val noMoreFooter = UIHelper.inflate(context, R.layout.layout_no_more_topic)
        if (chatSearchAdapter.hasFooterLayout()){
            chatSearchAdapter.footerLayout?.visible()
        }else{
            chatSearchAdapter.addFooterView(noMoreFooter)
        }
    }

    private fun onFailed(pageNum: Int){
        // A failed first page empties the list and turns load-more off. A failed later page only
        // ends the load-more animation and undoes the increment from onLoadMore.
        if (pageNum == START_PAGE_NUM) {
            srlContent.finishRefresh(false)
            dataList.clear()
            chatSearchAdapter.setList(dataList)
            chatSearchAdapter.removeEmptyView()
            setCanRefreshOrLoadMore(false)
        } else {
            srlContent.finishLoadMore(false)
            this.pageNum--
        }
    }

    private fun setRefreshHeaderAndFooter(header : RefreshHeader, footer: RefreshFooter){
        // Any running refresh is finished before the header and footer are swapped.
        if (srlContent.isRefreshing){
            srlContent.finishRefresh()
        }
        srlContent.setRefreshHeader(header)
        srlContent.setRefreshFooter(footer)
    }

    private fun setCanRefreshOrLoadMore(canDo : Boolean){
        // Pull-to-refresh is disabled whatever the argument is; only load-more follows canDo.
        srlContent.setEnableRefresh(false)
        srlContent.setEnableLoadMore(canDo)
    }



    /**
     * Binds one topic per row: member badge, cleaned title and description, cover image, and a
     * click handler that opens the topic detail screen.
     */
    private class ItemTopicAdapter:BaseQuickAdapter<ChatRoomTopicListEntity, BaseViewHolder>
        (R.layout.item_chat_room_topic_new){
        /**
         * The title has its line breaks removed, runs of two or more whitespace characters turned
         * into one space, and is then upper-cased. The description gets the same collapsing but
         * keeps single line breaks, so two line breaks in a row become one space.
         */
        override fun convert(holder: BaseViewHolder, item: ChatRoomTopicListEntity) {
            val totalJoined = holder.getView<TextView>(R.id.tvMembers)
            // Counts below 100 hide the badge, 100 to 999 show 100+, and 1000 or more show 1k+;
            // for example, 250 gives 100+ and 1500 gives 1k+.
            totalJoined.visible(item.totalJoined >= 100)
            when{
                item.totalJoined < 100 -> {
                    totalJoined.text = ""
                } //hide
                item.totalJoined < 1000 -> {
                    totalJoined.text = string(R.string.topic_room_member, "100+")
                } //100+
                else -> {
                    totalJoined.text = string(R.string.topic_room_member, "1k+")
                }
            }

            //title
            holder.setText(
                R.id.tvTopicTitle,
                item.title
                    .replace("\\n".toRegex(), "")
                    .replace("\\s{2,}".toRegex(), " ")
                    .replace("(?m)^\\s*\$(\\n|\\r\\n)".toRegex(), "")
                    .uppercase()
            )
            //description
            holder.setText(
                R.id.tvTopicDescription, item.description
                    .replace("\\s{2,}".toRegex(), " ")
                    .replace("(?m)^\\s*\$(\\n|\\r\\n)".toRegex(), "")
            )
            //background
            val imgBackground = holder.getView<ImageView>(R.id.imgBack)
            // An empty coverUrl falls back to coverResource, and both paths apply the same
            // rounded-corner transform.
            if (item.coverUrl.isEmpty()) {
                Glide.with(context).load(item.coverResource)
                    .transform(
                        CustomRoundedCorners(
                            4.dp2Px(),
                            4.dp2Px(),
                            0,
                            0
                        )
                    ).into(imgBackground)
            } else {
                Glide.with(context).load(item.coverUrl)
                    .transform(
                        CustomRoundedCorners(
                            4.dp2Px(),
                            4.dp2Px(),
                            0,
                            0
                        )
                    ).into(imgBackground)
            }

            holder.itemView.click {
                // Each click logs an analytics event. It then routes to the topic detail screen
                // with the room id, title, cover id, description and owner id, with
                // ENTER_CHAT_SELF_TOPIC_ROOM set to false.
                AnalysisHelper.logEvent("TOPIC ROOM ENTER")//CLICK TOPIC
                go("/message/topicDetailActivity", context) {
                    withString("CHAT_ROOM_GROUP_ID", item.roomId)
                    withString("CHAT_ROOM_GROUP_TITLE", item.title)
                    withString("CHAT_ROOM_TOPIC_COVER_ID", item.coverId)
                    withString("CHAT_ROOM_TOPIC_DESCRIPTION", item.description)
                    withString("CHAT_ROOM_TOPIC_OWNER_ID", item.ownerId)
                    withBoolean("ENTER_CHAT_SELF_TOPIC_ROOM", false)
                }
            }
        }
    }
}
