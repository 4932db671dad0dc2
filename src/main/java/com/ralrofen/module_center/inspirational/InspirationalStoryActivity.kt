/*
 * Shows a paged list of inspirational stories that can be filtered by a frequency sort and a
 * disability sort, and lets the user vote on stories, open them, post a new one, block an author
 * or report them. Both filter choices are stored in InspirationalSortManager and copied into
 * sortFrequency and sortDisability, and loadStory sends them with each page request. A filter
 * change clears the list and bumps loadGeneration, so replies from older requests are ignored.
 * EventBus events from other screens update the loaded stories in place. Votes show at once and
 * are rolled back if the request fails.
 */
package com.ralrofen.module_center.inspirational

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralrofen.common.data.InspirationalSortManager
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.StdInspirationalStoryEntity
import com.ralrofen.common.data.entity.Voter
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.event.TreatmentStoryEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.clicks
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.Flowable
import java.io.Serializable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InspirationalStoryActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_std_treatment_story
    }

    /**
     * Its data list is the single source for the screen: voting, details, events and blocking all
     * read and change it by index or storyId.
     */
    private lateinit var storyAdapter: BaseQuickAdapter<StdInspirationalStoryEntity, BaseViewHolder>

    /**
     * Holds the value (not the display key) of the chosen frequency sort, sent as stdType on every
     * list request.
     */
    private var sortFrequency = ""
    private var sortDisability = ""
    /**
     * Next page to request for load-more; a refresh always asks for page 1 and then resets this to
     * 2.
     */
    private var pageNum = 1
    /**
     * Bumped only when a filter change clears the list; each request keeps the value it started
     * with and drops its reply if the two no longer match.
     */
    private var loadGeneration = 0


    override fun initView() {
        with(getToolbar()) {
            left(com.ralrofen.common.R.drawable.icon_back).click {
                finish()
            }
            center(string(R.string.label_inspirational_stories), com.ralrofen.common.R.color.text_theme)

            initRightIcon()

            rightLayout?.let { right(it) }
        }
        // Subscribes onEvent and onUpdateUserStateEvent; onDestroy unregisters.
        EventBusHelper.register(this)
        // Pull-to-refresh is switched off, so only load-more gestures trigger the listeners, and
        // refreshes come from code paths calling loadStory(isRefresh = true).
        refreshLayout.setEnableRefresh(false)
        initList()

        initText()
        loadStory(isRefresh = true)

        val themeColor = color(com.ralrofen.common.R.color.text_theme)

        tvStvStoryTitle.buildSpannableString {
            addText(string(R.string.inspirational_stories_title), false) {
                config(themeColor, false, false) {
                    goPostStory()
                }
            }
            addText(string(R.string.treatment_story_title_tip), false)
        }

        tvShareStoryTip.buildSpannableString {
            addText(string(R.string.inspirational_story_share_start), true)
            addText(string(R.string.sharing_your_story), true) {
                config(themeColor, true, false) {
                    goPostStory()
                }
            }
            addText(string(R.string.inspirational_story_share_end), true)
        }
    }

    private fun initText() {
        val themeColor = color(com.ralrofen.common.R.color.text_theme)
        tvStvStoryTitle.buildSpannableString {
            addText(string(R.string.treatment_story_title), false) {
                config(themeColor, true, false) {
                    goPostStory()
                }
            }
            addText(string(R.string.treatment_story_title_tip), false)
        }

        tvShareStoryTip.buildSpannableString {
            addText(string(com.ralrofen.common.R.string.app_center_condition_title), true) {
                config(themeColor, true, false) {
                    goPostStory()
                }
            }
            addText(string(R.string.treatment_story_share_end), true)
        }

        // A blank stored key means no choice has been saved yet, so the first list entry is used;
        // this indexing needs a non-empty list.
        var frequencyEntity = InspirationalSortManager.getInstance().getSortEntity()
        if (frequencyEntity.key.isEmpty()) {
            frequencyEntity = InspirationalSortManager.getInstance().getStdFrequencySortList()[0]
        }

        var disabilityEntity = InspirationalSortManager.getInstance().getSortDisabilityEntity()
        if (disabilityEntity.key.isEmpty()) {
            disabilityEntity = InspirationalSortManager.getInstance().getStdDisabilitySortSortList()[0]
        }

        // The label shows the key to the user, while the matching value is what the API receives.
        tvSortFrequency.text = string(com.ralrofen.common.R.string.label_sort_by) + " " + frequencyEntity.key
        sortFrequency = frequencyEntity.value
        sortDisability = disabilityEntity.value

        listOf(tvAddOrEdit, ivAddStory).clicks(onClick = {
            goPostStory()
        })
        listOf(tvSortFrequency).clicks(onClick = {
            showFrequencySort()
        })

    }

    private fun initList() {
        storyAdapter = createAdapter()

        storyList.layoutManager = LinearLayoutManager(this)
        storyList.adapter = storyAdapter
        refreshLayout.setOnLoadMoreListener {
            loadStory()
        }
        refreshLayout.setOnRefreshListener {
            loadStory(isRefresh = true)
        }
    }


    /**
     * isRefresh asks for page 1 and replaces the list; isChange also clears what is shown first so
     * old items don't stay visible during the request.
     */
    private fun loadStory(isRefresh: Boolean = false, isChange: Boolean = false) {
        if (isChange) {
            storyAdapter.data.clear()
            storyAdapter.notifyDataSetChanged()
            pageNum = 1
            loadGeneration++
        }
        // The full-screen loading state is shown only when nothing is listed yet, so load-more
        // keeps the current rows on screen.
        if (storyAdapter.data.isEmpty()) {
            dataLoading.showLoading()
        }
        val generation = loadGeneration
        ApiService
            .api
            .getStdStoryList(
                stdType = sortFrequency,
                page = if (isRefresh) 1 else pageNum,
                disability = sortDisability
            )
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber<List<StdInspirationalStoryEntity>>(
                    onHttpSuccess = success@{
                        // A reply whose generation is stale belongs to a previous filter and must
                        // not be merged into the new list.
                        if (generation != loadGeneration) return@success
                        // A refresh or change that returns items replaces the list. An empty reply
                        // falls to the append branch, so a refresh that returns nothing keeps the
                        // rows already listed.
                        if ((isRefresh || isChange) && it.isNotEmpty()) {
                            storyAdapter.setList(it)
                            if (isChange) {
                                storyList.scrollToPosition(0)
                            }
                        } else {
                            storyAdapter.data.addAll(it)
                        }
                        storyAdapter.notifyDataSetChanged()
                        if (storyAdapter.data.isNotEmpty()) {
                            dataLoading.showContentView()
                        } else {
                            dataLoading.showEmptyView()
                        }
                        // Paging moves only when items came back. Example: refresh gives 10 items
                        // so pageNum becomes 2, load-more gives 10 so it becomes 3, and an empty
                        // page leaves it at 3.
                        if (it.isNotEmpty()) {
                            pageNum++
                            if (isRefresh || isChange) {
                                pageNum = 2
                            }
                        }
                    },
                    onHttpError = {
                        if (generation == loadGeneration && storyAdapter.data.isEmpty()) {
                            // The error view replaces the list only when nothing is shown;
                            // retrying reloads page 1.
                            dataLoading.showErrorView(
                                onCLick = {
                                    loadStory(true)
                                }
                            )
                        }

                    },
                    onComplete = {
                        if (!isRefresh) {
                            // Load-more calls end the footer animation; refresh calls instead
                            // dismiss the loading dialog.
                            refreshLayout.finishLoadMore()
                        } else {
                            dismissLoading()
                        }
                    }
                )
            )
    }

    val tvSortFrequency: TextView by bind(R.id.tv_sort)

    /**
     * Built on first use, so the selection it starts with is whatever InspirationalSortManager
     * held when the sort label was first tapped.
     */
    private val sortFrequencyPopupWindow: FilterPopupWindow by lazy {
        val selectSort = InspirationalSortManager.getInstance().getSortEntity()
        val frequencyPopupWindow = FilterPopupWindow(
            this@InspirationalStoryActivity,
            InspirationalSortManager.getInstance().getStdFrequencySortList(),
            selectSort,
            { filter ->
                val change = InspirationalSortManager.getInstance().getSortEntity().key != filter.key
                InspirationalSortManager.getInstance().setSortEntity(filter)
                sortFrequency = filter.value
                tvSortFrequency.text = string(com.ralrofen.common.R.string.label_sort_by) + " " + filter.key
                loadStory(true, change)
            },
            true
        )
        // Undoes the 0.9 window dimming applied when the popup is shown.
        frequencyPopupWindow.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
        frequencyPopupWindow
    }

    private val sortDisabilityPopupWindow: FilterPopupWindow by lazy {
        val selectSortDisability = InspirationalSortManager.getInstance().getSortDisabilityEntity()
        val popupWindow = FilterPopupWindow(
            this@InspirationalStoryActivity,
            InspirationalSortManager.getInstance().getStdDisabilitySortSortList(),
            selectSortDisability,
            { filter ->
                val change = InspirationalSortManager.getInstance().getSortDisabilityEntity().value != filter.value
                InspirationalSortManager.getInstance().setSortDisabilityEntity(filter)
                sortDisability = filter.value
                loadStory(true, change)
            }
        )
        popupWindow.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
        popupWindow
    }

    /**
     * Opens the popup just under the sort label, using its screen position plus its measured
     * height, and then dims the window.
     */
    private fun showFrequencySort() {
        val intArray = IntArray(2)
        tvSortFrequency.getLocationOnScreen(intArray)
        sortFrequencyPopupWindow.showAtLocation(
            tvSortFrequency, Gravity.NO_GRAVITY, intArray[0],
            intArray[1] + tvSortFrequency.measuredHeight
        )
        val lp = window.attributes
        lp.alpha = 0.9f
        window.attributes = lp
    }

    private var rightLayout: View? = null
    private fun initRightIcon() {
        // The filter icon is inflated here and handed to the toolbar in initView through
        // rightLayout.
        val rightLayoutView = LayoutInflater.from(this).inflate(com.ralrofen.common.R.layout.layout_right_filter, null, false)
        rightLayout = rightLayoutView
        rightLayoutView.click {
            val location = IntArray(2)
            rightLayoutView.getLocationOnScreen(location)

            sortDisabilityPopupWindow.showAtLocation(
                rightLayoutView, Gravity.NO_GRAVITY, location[0],
                location[1] + rightLayoutView.measuredHeight
            )
            val lp = window.attributes
            lp.alpha = 0.9f
            window.attributes = lp
        }
    }

    /**
     * Reads the storyId at call time, so the index must still be in range when this is called.
     */
    private fun voteStoryItem(index: Int): Flowable<HttpResult<BooleanEntity>> {
        return ApiService.api.voteStdStory(storyAdapter.data[index].storyId)
    }

    private fun goDetails(index: Int) {
        // Taps can arrive after the list has shrunk, so an index outside the data is ignored.
        if (index >= storyAdapter.data.size) return

        go("/tabAppCenter/std_inspirational_story/details") {
            withSerializable("story_entity", storyAdapter.data[index] as Serializable)
        }
    }

    private fun goPostStory() {
        go("/tabAppCenter/std_inspirational_story/add")
    }

    /**
     * Block and report callbacks get the story item, while vote and details callbacks get its
     * position.
     */
    private fun createAdapter(): BaseQuickAdapter<StdInspirationalStoryEntity, BaseViewHolder> =
        StdInspirationalAdapter(this, {
            block(it)
        }, {
            report(it)
        }).apply {
            setOnVoteClick { voteStory(it) }
            setGoDetails { goDetails(it) }
        }

    private fun voteStory(index: Int) {
        if (index >= storyAdapter.data.size) return
        // A story already marked as voted is not sent again.
        if (storyAdapter.data[index].isVoted == 1) return
        val story = storyAdapter.data[index]
        // The same Voter object is added to the list and later removed by reference (===), so only
        // this entry is removed on failure, even if another voter has equal fields.
        val voter = Voter()
        voteStoryItem(index)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber<BooleanEntity>(onHttpSuccess = { _ ->

                }, onHttpError = { e ->
                    story.isVoted = 0
                    story.voters.removeIf { it === voter }
                    val position = storyAdapter.data.indexOf(story)
                    if (position >= 0) {
                        storyAdapter.notifyItemChanged(position)
                    }
                })
            )

        // Mark as voted right away; the error callback above reverts it
        storyAdapter.data[index].isVoted = 1

        // With no logged-in user, an empty Voter is still added.
        val user = UserManager.getInstance().getUser()
        if (user != null) {
            voter.username = user.username
            voter.avatarThumb = user.avatar
            voter.avatar = user.avatar
            voter.userId = user.userId
        }
        // On failure the error callback resets isVoted and removes this voter entry.
        storyAdapter.data[index].voters.add(voter)
        storyAdapter.notifyItemChanged(index)
    }

    override fun onDestroy() {
        EventBusHelper.unregister(this)
        super.onDestroy()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TreatmentStoryEvent) {
        // Events for stories not in the loaded pages change nothing, but a refresh request is
        // still honoured below.
        val entity = storyAdapter.data.firstOrNull {
            it.storyId == event.storyId
        }
        if (entity != null) {
            when {
                event.isAddComment() -> {
                    entity.commentCnt = entity.commentCnt + 1
                    if (event.storyComment != null) {
                        entity.comments.add(event.storyComment!!)
                    }
                }

                event.isDeleteComment() -> {
                    // The count is decremented even when no matching comment is loaded, because
                    // loaded comments can be fewer than commentCnt.
                    entity.commentCnt = entity.commentCnt - 1
                    entity.comments.removeIf {
                        it.commentId == event.commentId
                    }
                }

                event.isVote() -> {
                    entity.isVoted = 1
                    // A vote event must carry a voter, or the non-null assertion throws.
                    entity.voters.add(event.voter!!)
                }
            }
            storyAdapter.notifyDataSetChanged()
        }

        if (event.isRefresh()) {
            loadStory(true)
        }
    }

    private fun block(item: StdInspirationalStoryEntity) {
        BlockUserDialog(
            this@InspirationalStoryActivity,
            {
                // The block dialog passes its own argument along with the author's id.
                ApiService.api.blockUser(item.profile.userId, it)
                    .compose(RxUtil.ioMain())
                    .compose(withLoading())
                    .subscribe(
                        HttpResultSubscriber<BooleanEntity>(
                            this@InspirationalStoryActivity,
                            { result ->
                                if (result.result) {
                                    // Other screens and this one (onUpdateUserStateEvent) remove
                                    // the author's content only when the server reports success.
                                    EventBusHelper.post(UpdateUserStateEvent(item.profile.userId, isBlocked = 1))
                                }
                                // Runs on any successful HTTP reply, even when result is false.
                                UserManager.getInstance().removeUserInfo(item.profile.userId)
                            },
                            { e ->
                                ToastUtils.textToast(e.message)
                            }
                        )
                    )
            },
            reportAction = {
                report(item)
            }
        ).show()
    }

    private fun report(item: StdInspirationalStoryEntity) {
        go("/setting/report_feedback", this) {
            withString("user_id", item.profile.userId)
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        if (event.isBlocked() == 1) {
            if (storyAdapter.data.isNotEmpty()) {
                // Only used as a flag for whether anything changed, so that the list is redrawn
                // just once.
                var removeIndex = 0
                if (storyAdapter.data.removeAll {
                    it.profile.userId == event.userId
                }) {
                    removeIndex++
                }
                storyAdapter.data.forEach {
                    val size = it.comments.size
                    if (it.comments.removeIf { comment ->
                        comment.userId == event.userId
                    }) {
                        removeIndex++
                    }
                    // Subtracts only the comments actually removed. Example: commentCnt 5 with 3
                    // loaded comments, 2 from the blocked user, gives 5 - 2 = 3, and the result is
                    // clamped at 0.
                    it.commentCnt = it.commentCnt - (size - it.comments.size)
                    if (it.commentCnt < 0) {
                        it.commentCnt = 0
                    }
                }
                // Nothing is redrawn when the blocked user had no stories or comments in the
                // loaded pages.
                if (removeIndex > 0) {
                    storyAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private val refreshLayout: SmartRefreshLayout by bind(R.id.smartRefresh)

    private val tvStvStoryTitle: TextView by bind(R.id.tvStoryTitle)
    private val tvShareStoryTip: TextView by bind(R.id.tvShareStoryTip)

    private val storyList: RecyclerView by bind(R.id.recycler)

    private val tvAddOrEdit: TextView by bind(R.id.tv_add)
    private val ivAddStory: ImageView by bind(R.id.ivAddStory)

    private val dataLoading: DataLoadingView by bind(R.id.dataLoading)
}
