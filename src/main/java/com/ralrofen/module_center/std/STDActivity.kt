/*
 * Shows a paged, searchable, type-filtered list of questions in a pull-to-refresh RecyclerView.
 * Every fetch goes through getQuestionList, which reads the shared fields page, stdType and
 * keySearchStr. Search, the sort popup, tapping an item's type tag and the type or new-question
 * events all set their filter, reset page to 1 and reload. Load-more increments page and appends.
 * The type list from getStdType fills stdTypeData, which the sort popup and the type lookups need.
 * EventBus events from other screens either patch counts on cached items in place or trigger a
 * reload.
 */
package com.ralrofen.module_center.std

import android.content.res.Configuration
import android.content.res.Resources
import android.text.TextUtils
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.data.entity.StdAddCommentEvent
import com.ralrofen.common.data.entity.StdAddQuestion
import com.ralrofen.common.data.entity.StdAddQuestionLike
import com.ralrofen.common.data.entity.StdQuestionItemEntity
import com.ralrofen.common.data.entity.StdQuestionType
import com.ralrofen.common.data.entity.StdTypeEntity
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.extend.bindBaseHeaderAndFooter
import com.ralrofen.common.extend.defaultStr
import com.ralrofen.common.extend.displayUnderlineWithClickableText
import com.ralrofen.common.extend.toIntExt
import com.ralrofen.common.extend.vertical
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.clicks
import com.ralrofen.libs.extend.hiddenInputMethod
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe

class STDActivity : BaseActivity() {

    private val questionRv by bind<RecyclerView>(R.id.dataList)
    private val searchInput by bind<EditText>(R.id.searchInput)

    private val searchBtn by bind<ImageView>(R.id.iv_search)
    private val askAQuestionAnonymously by bind<TextView>(R.id.tv_add)

    private val addStd by bind<ImageView>(R.id.iv_add_menu)

    /**
     * Page sent with the next list request; 1 replaces the list and any higher value appends to
     * it.
     */
    private var page = 1
    private val smartRefresh by bind<SmartRefreshLayout>(R.id.smartRefresh)
    private val askedDescribeTip by bind<TextView>(R.id.askedDescribeTip)

    private var adapter: StdQuestionAdapter? = null

    private val sort by bind<TextView>(R.id.tv_sort)
    /**
     * Search key sent with every list request; only searchByKey changes it, so it survives
     * refresh, paging and type changes.
     */
    private var keySearchStr = ""
    /**
     * Type filter sent to the list request; starts empty and is set from an event, an item's
     * stdName or the chosen type's name.
     */
    private var stdType: String = ""
    /**
     * Type shown on the sort label and preselected in the popup; it becomes null when a word/name
     * lookup finds no match, and the label then falls back to defaultStr().
     */
    private var currentStdType: StdTypeEntity? = null

    private val dataLoadingView by bind<DataLoadingView>(R.id.dataLoading)
    /**
     * Empty until the stdTypes response arrives; while it is empty, tapping sort does nothing.
     */
    private var stdTypeData: MutableList<StdTypeEntity> = arrayListOf()

    // Ignore the system font scale so the layout keeps its designed text size
    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        val configuration: Configuration = resources.configuration
        configuration.fontScale = 1f
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_stdactivity
    }

    override fun initView() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click {
            finish()
        }
        toolbar.center(string(com.ralrofen.common.R.string.label_std_q_a))
        bindActionView()
        bindRv()
        getStdType()
        getQuestionList()
    }


    override fun initBeforeSetContent() {
        EventBusHelper.register(this)
    }

    /**
     * Finds the cached item with the same questionId and moves its string answerCnt by one, e.g.
     * "3" becomes "4" on add or "2" on delete; with no match nothing changes, but the whole list
     * is still redrawn.
     */
    @Subscribe
    fun addCommentEvent(event: StdAddCommentEvent) {
        val find = adapter?.data?.find { it.questionId == event.questionId }
        if (event.isDelete) {
            find?.answerCnt = (find?.answerCnt.toIntExt() - 1).toString()
        } else {
            find?.answerCnt = (find?.answerCnt.toIntExt() + 1).toString()
        }
        adapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun addQuestionLikeEvent(event: StdAddQuestionLike) {
        // votedStatus is set to "1" first and overridden to "0" only on unlike; e.g. a count of
        // "5" becomes "6" when liked.
        val find = adapter?.data?.find { it.questionId == event.questionId }
        find?.votedStatus = "1"
        if (event.liked) {
            find?.questionVotedCnt = (find?.questionVotedCnt.toIntExt() + 1).toString()
        } else {
            find?.questionVotedCnt = (find?.questionVotedCnt.toIntExt() - 1).toString()
            find?.votedStatus = "0"
        }
        adapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun addQuestion(event: StdAddQuestion) {
        page = 1
        showLoading()
        getQuestionList()
    }

    @Subscribe
    fun questionType(event: StdQuestionType) {
        stdType = event.stdType
        // The event value may hold either a type's word or its name, so both are compared; the
        // label always shows the word.
        currentStdType = stdTypeData.firstOrNull { it.word == stdType || it.name == stdType }
        sort.text = string(com.ralrofen.common.R.string.label_sort_by) + " " + currentStdType?.word.defaultStr()
        page = 1
        showLoading()
        getQuestionList()
    }

    private fun bindActionView() {
        // Only the IME search action runs a search; returning false leaves every other action to
        // its default handling.
        searchInput.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                searchByKey(searchInput.text.toString().trim())
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        searchBtn.click { searchByKey(searchInput.text.toString().trim()) }
        askAQuestionAnonymously.click {
            "/tabAppCenter/std_submit".go()
        }
        addStd.click {
            "/tabAppCenter/std_submit".go()
        }
        // Load-more requests the next page, and the response appends because its requested page is
        // above 1.
        smartRefresh.setOnLoadMoreListener {
            page += 1
            getQuestionList()
        }
        smartRefresh.setOnRefreshListener {
            page = 1
            getQuestionList()
        }
        askedDescribeTip.displayUnderlineWithClickableText(
            string(R.string.label_frequently_asked_std_q_a_describe),
            string(com.ralrofen.common.R.string.label_customer_service)
        ) {
            "/setting/feedback".go()
        }

        // Hides the keyboard and, once types are loaded, opens the popup directly under sort at
        // its left edge (y = top + measuredHeight), e.g. top 400 and height 48 gives y 448; the
        // window dims to alpha 0.9 until the dismiss listener restores 1.
        listOf(sort).clicks {
            hiddenInputMethod()
            if (stdTypeData.isEmpty()) {
                return@clicks
            }

            val originArray = IntArray(2)
            sort.getLocationOnScreen(originArray)
            val filterTimePopup = createSortPopupWindow()
            filterTimePopup.showAtLocation(
                sort,
                Gravity.NO_GRAVITY,
                originArray[0],
                originArray[1] + sort.measuredHeight
            )
            val attributes = window.attributes
            attributes.alpha = 0.9f
            window.attributes = attributes
        }

    }

    /**
     * Options come from stdTypeData, and the one whose value equals the current type's id is
     * preselected, otherwise the first. first() needs a non-empty list, which the click handler
     * ensures. The selection callback maps the chosen value back to a type by id, then stores its
     * name as the filter and reloads from page 1.
     */
    private fun createSortPopupWindow(): FilterPopupWindow {
        val sortTypes = stdTypeData.toFilterSortTypeEntityList()
        val filterTimePopup = FilterPopupWindow(
            this,
            sortTypes,
            sortTypes.find { it.value == currentStdType?.id } ?: sortTypes.first(),
            {
                currentStdType = stdTypeData.find { psc -> psc.id == it.value }
                sort.text = string(com.ralrofen.common.R.string.label_sort_by) + " " + currentStdType?.word.defaultStr()
                stdType = currentStdType?.name.defaultStr()
                page = 1
                showLoading()
                getQuestionList()
            }
        )
        filterTimePopup.translationArrow(170)
        filterTimePopup.setOnDismissListener {
            val attributes = window.attributes
            attributes.alpha = 1f
            window.attributes = attributes
        }
        return filterTimePopup
    }

    /**
     * Stores the types and puts the first one's word on the sort label; stdType is not touched
     * here, so the list filter stays as it was.
     */
    private fun getStdType() {
        ApiService.getApi().stdTypes()
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, {
                stdTypeData = it as MutableList<StdTypeEntity>
                currentStdType = stdTypeData.first()
                sort.text =
                    string(com.ralrofen.common.R.string.label_sort_by) + " " + currentStdType?.word.defaultStr()
            }, handleComplete = {}))
    }

    /**
     * Each option shows the type's word as key and carries its id as value; the popup's
     * preselection and callback both match on that value.
     */
    private fun List<StdTypeEntity>.toFilterSortTypeEntityList(): List<FilterSortTypeEntity> {
        val result = ArrayList<FilterSortTypeEntity>()
        forEach {
            val entity = FilterSortTypeEntity()
            entity.key = it.word.defaultStr()
            entity.value = it.id.defaultStr()
            result.add(entity)
        }
        return result
    }

    private fun bindRv() {
        // The loading view stays up until the first successful list response calls
        // showContentView.
        dataLoadingView.showLoading()
        questionRv.vertical()
        adapter = StdQuestionAdapter()
        val emptyView =
            UIHelper.inflate(this, R.layout.layout_std_search_empty)
        adapter!!.setEmptyView(emptyView)
        questionRv.adapter = adapter
        // Taps on these child views go to the child click listener; taps elsewhere on a row open
        // the details page through the item click listener.
        adapter?.addChildClickViewIds(
            R.id.tvHeart,
            R.id.tvMessage,
            R.id.stdType
        )
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as StdQuestionItemEntity
            when (view.id) {
                R.id.tvHeart -> {
                    // Liking goes through the server first, and the row is updated from its
                    // response.
                    likeQuestion(item.questionId, position)
                }

                R.id.tvMessage -> {
                    "/tabAppCenter/std_details".go {
                        withString(
                            "question_id",
                            (adapter.data[position] as StdQuestionItemEntity).questionId
                        )
                    }
                }

                // Filters by the tapped item's stdName, matched against both word and name as in
                // the type event.
                R.id.stdType -> {
                    val item = adapter.data[position] as StdQuestionItemEntity
                    stdType = item.stdName
                    currentStdType =
                        stdTypeData.firstOrNull { it.word == stdType || it.name == stdType }
                    sort.text = string(com.ralrofen.common.R.string.label_sort_by) + " " + currentStdType?.word.defaultStr()
                    page = 1
                    showLoading()
                    getQuestionList()
                }
            }
        }
        adapter?.setOnItemClickListener { adapter, _, position ->
            "/tabAppCenter/std_details".go {
                withString(
                    "question_id",
                    (adapter.data[position] as StdQuestionItemEntity).questionId
                )
            }
        }
        smartRefresh.bindBaseHeaderAndFooter()
    }

    /**
     * The server's voteType decides the direction: the item at pos has its votedStatus set and its
     * count moved by one, and only that row is redrawn.
     */
    private fun likeQuestion(questionId: String, pos: Int) {
        ApiService.getApi().stdLikeQuestion(questionId)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, {
                if (it.voteType == "0") {//unlike
                    (adapter!!.data[pos] as StdQuestionItemEntity).votedStatus = "0"
                    (adapter!!.data[pos] as StdQuestionItemEntity).questionVotedCnt =
                        ((adapter!!.data[pos] as StdQuestionItemEntity).questionVotedCnt.toIntExt() - 1).toString()
                    adapter?.notifyItemChanged(pos)
                } else {
                    (adapter!!.data[pos] as StdQuestionItemEntity).votedStatus = "1"
                    (adapter!!.data[pos] as StdQuestionItemEntity).questionVotedCnt =
                        ((adapter!!.data[pos] as StdQuestionItemEntity).questionVotedCnt.toIntExt() + 1).toString()
                    adapter?.notifyItemChanged(pos)
                }
            }, handleComplete = {}))
    }

    /**
     * A non-empty key, or an empty one while the list is empty, resets to page 1 and becomes the
     * stored key, so an empty search clears the filter.
     */
    private fun searchByKey(keyStr: String) {
        // An empty key only triggers a reload while the list is empty
        if (TextUtils.isEmpty(keyStr) && adapter?.data?.isEmpty() != true) {
            return
        }
        showLoading()
        page = 1
        keySearchStr = keyStr
        getQuestionList()
    }

    private fun getQuestionList() {
        // The page is captured at call time so the response replaces or appends according to the
        // page it asked for, even if page changes before it returns. On completion both refresh
        // and load-more indicators are stopped and the loading dialog is hidden, whichever of them
        // started the fetch.
        val requestPage = page
        ApiService.getApi().getStdQaList(stdType, 0, 0, keySearchStr, requestPage)
            .compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber(this, {
                dataLoadingView.showContentView()
                // Page 1 replaces the adapter data; later pages append, and a null list on a later
                // page leaves the data as it was.
                if (requestPage == 1) {
                    adapter?.setList(it.list)
                } else {
                    it.list?.let { dt ->
                        adapter?.addData(dt)
                    }
                }
            }, handleComplete = {
                smartRefresh.finishRefresh()
                smartRefresh.finishLoadMore()
                dismissLoading()
            }))
    }
}
