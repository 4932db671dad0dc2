/*
 * Shows a paged list of treatment stories that can be sorted, voted on, opened, reported or used
 * to block their author. initView builds the adapter, reads the saved sort choices from
 * StdTreatmentSortManager and loads page 1. Each request goes through loadStory, which sends the
 * current sortFrequency and sortDisability values. loadGeneration lets loadStory drop responses
 * that belong to an older filter. The two lazy popups store the chosen entry back into the manager
 * and reload. EventBus events registered in initView and removed in onDestroy change the loaded
 * stories in place, so the list follows changes made on other screens.
 */
package com.ralrofen.module_center.treatment

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.data.StdTreatmentSortManager
import com.ralrofen.common.data.entity.StdTreatmentStoryEntity
import com.ralrofen.common.data.entity.Voter
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.event.TreatmentStoryEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.util.buildSpannableString
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.clicks
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("CheckResult")
class StdTreatmentStoryActivity : BaseActivity() {
    private val refreshLayout by bind<SmartRefreshLayout>(R.id.smartRefresh)
    private val tvStvStoryTitle by bind<TextView>(R.id.tvStoryTitle)
    private val gpSortFrequency by bind<TextView>(R.id.tv_sort)
    private val storyList by bind<RecyclerView>(R.id.recycler)
    private val tvAddOrEdit by bind<TextView>(R.id.tv_add)
    private val ivAddStory by bind<ImageView>(R.id.ivAddStory)
    private val dataLoading by bind<DataLoadingView>(R.id.dataLoading)
    /**
     * Query values of the chosen sort entries. initText sets them before the first request, and
     * the popups change them later.
     */
    private var sortFrequency = ""
    private var sortDisability = ""
    /**
     * Next page to request on load-more. It becomes 2 after a refresh returns items and goes up by
     * one after each non-empty append.
     */
    private var pageNum = 1
    /**
     * Goes up only when a filter changes. Each request captures it, so a response is used only if
     * no filter change happened while it was in flight.
     */
    private var loadGeneration = 0
    private lateinit var storyAdapter: StdTreatmentStoryAdapter
    private var rightLayout: View? = null

    /**
     * Built on first use. The callback compares keys before storing the new entry, so picking the
     * current entry again still refreshes page 1 but leaves the list as it is. The dismiss
     * listener sets the window alpha back to 1 after showFrequencySort dimmed it.
     */
    private val sortFrequencyPopupWindow by lazy {
        val filterSortTypeEntity = StdTreatmentSortManager.getInstance().sortEntity
        val sortFrequencyWindow = FilterPopupWindow(this, StdTreatmentSortManager.getInstance().stdFrequencySortList, filterSortTypeEntity, {
            val isChanged = it.key != StdTreatmentSortManager.getInstance().sortEntity.key
            StdTreatmentSortManager.getInstance().sortEntity = it
            sortFrequency = it.value
            gpSortFrequency.text = string(com.ralrofen.common.R.string.sort_by_gender, it.key)
            loadStory(true, isChanged)
        })
        sortFrequencyWindow.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
        sortFrequencyWindow
    }

    /**
     * Works like the frequency popup, but it changes no label text and stores its choice in
     * sortDisabilityEntity.
     */
    private val sortDisabilityPopupWindow by lazy {
        val filterSortTypeEntity = StdTreatmentSortManager.getInstance().sortDisabilityEntity
        val sortFrequencyWindow = FilterPopupWindow(this, StdTreatmentSortManager.getInstance().stdDisabilitySortSortList, filterSortTypeEntity, {
            val isChanged = it.key != StdTreatmentSortManager.getInstance().sortDisabilityEntity.key
            StdTreatmentSortManager.getInstance().sortDisabilityEntity = it
            sortDisability = it.value
            loadStory(true, isChanged)
        })
        sortFrequencyWindow.setOnDismissListener {
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
        }
        sortFrequencyWindow
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_std_treatment_story
    }

    /**
     * initList must run before loadStory because storyAdapter is lateinit. initText must also run
     * first, so the first request carries the saved sort values.
     */
    override fun initView() {
        EventBusHelper.register(this)
        refreshLayout.setEnableRefresh(true)
        initList()
        initText()
        loadStory(true)
        getToolbar().run {
            left(com.ralrofen.common.R.drawable.icon_back)
                .click { finish() }
            center(string(R.string.label_treatment_stories), com.ralrofen.common.R.color.text_theme)
            // rightLayout is filled here, so the null check on the next line finds the inflated
            // view.
            initRightIcon()
            rightLayout?.also { right(it) }
        }
    }

    private fun initText() {
        tvStvStoryTitle.buildSpannableString {
            addText(string(R.string.treatment_story_title), false)
        }
        // When no entry has been saved (empty key), the first entry of the matching list is used
        // for both the label and the query value.
        var filterSortTypeEntity = StdTreatmentSortManager.getInstance().sortEntity
        if (filterSortTypeEntity.key.isEmpty()) {
            filterSortTypeEntity = StdTreatmentSortManager.getInstance().stdFrequencySortList[0]
        }
        var disabilityEntity = StdTreatmentSortManager.getInstance().sortDisabilityEntity
        if (disabilityEntity.key.isEmpty()) {
            disabilityEntity = StdTreatmentSortManager.getInstance().stdDisabilitySortSortList[0]
        }
        sortFrequency = filterSortTypeEntity.value
        sortDisability = disabilityEntity.value
        with(tvAddOrEdit) {
            click {
                goPostStory()
            }
        }
        with(ivAddStory) {
            click {
                goPostStory()
            }
        }
        with(gpSortFrequency) {
            text = string(com.ralrofen.common.R.string.sort_by_gender, filterSortTypeEntity.key)
        }
        listOf(gpSortFrequency).clicks {
            showFrequencySort()
        }
    }

    private fun initList() {
        storyAdapter = StdTreatmentStoryAdapter({
            block(it)
        }, {
            report(it)
        })
        storyAdapter.setOnVoteClick {
            voteStory(it)
        }
        storyAdapter.setGoDetails {
            goDetails(it)
        }
        storyList.layoutManager = LinearLayoutManager(this)
        storyList.adapter = storyAdapter
        // With no arguments, loadStory asks for pageNum and appends the result.
        refreshLayout.setOnLoadMoreListener {
            loadStory()
        }
    }


    private fun goPostStory() {
        go("/tabAppCenter/std_story/add")
    }

    /**
     * isRefresh asks for page 1 and replaces the list. isChange also clears the list at once,
     * resets pageNum and starts a new generation. Example: a refresh with items sets pageNum to 2,
     * load-more then asks for page 2, and a non-empty answer makes pageNum 3.
     */
    private fun loadStory(isRefresh: Boolean = false, isChange: Boolean = false) {
        if (isChange) {
            storyAdapter.data.clear()
            storyAdapter.notifyDataSetChanged()
            pageNum = 1
            loadGeneration++
        }
        // The loading view shows only when nothing is listed, so a refresh over existing stories
        // keeps them visible.
        if (storyAdapter.data.isEmpty()) {
            dataLoading.showLoading()
        }
        val generation = loadGeneration
        ApiService.api.getStdTreatmentList(
            sortFrequency, if (!isRefresh) pageNum else 1, disability = sortDisability
        )
            .compose(RxUtil.ioMain())
            .subscribe(
                HttpResultSubscriber(onSuccess = success@{
                    // A response for the filter before a change is dropped.
                    if (generation != loadGeneration) return@success
                    // An empty refresh result keeps the old stories. After a filter change the
                    // list was already cleared, so the empty view appears.
                    if (isRefresh || isChange) {
                        if (it.isNotEmpty()) {
                            storyAdapter.setList(it)
                            if (isChange) {
                                storyList.scrollToPosition(0)
                            }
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
                    // An empty page leaves pageNum unchanged, so the next load-more asks for the
                    // same page again.
                    if (it.isNotEmpty()) {
                        pageNum = if (isRefresh || isChange) 2 else pageNum.inc()
                    }
                }, onError = {
                    if (generation == loadGeneration && storyAdapter.data.isEmpty()) {
                        // The error view shows only for the current generation and an empty list.
                        // Its retry reloads page 1.
                        dataLoading.showErrorView {
                            loadStory(true)
                        }
                    }
                }, onFinished = {
                    if (!isRefresh) {
                        // Only load-more calls end the footer animation here.
                        refreshLayout.finishLoadMore()
                    }
                })
            )
    }

    /**
     * The popup opens just below the sort label, using its screen position. The window is dimmed
     * to 0.9, and the dismiss listener restores it.
     */
    private fun showFrequencySort() {
        val location = IntArray(2)
        gpSortFrequency.getLocationOnScreen(location)
        sortFrequencyPopupWindow.showAtLocation(
            gpSortFrequency, Gravity.NO_GRAVITY,
            location[0],
            location[1] + gpSortFrequency.measuredHeight
        )
        val lp = this.window.attributes
        lp.alpha = 0.9f
        this.window.attributes = lp
    }

    /**
     * Does nothing for an out-of-range position or a story already voted on. The new voter object
     * is removed by identity (===) on error, so only this added entry goes. onError looks up the
     * story's current index because the list may have changed since the tap.
     */
    private fun voteStory(position: Int) {
        if (position >= storyAdapter.data.size) return
        if (storyAdapter.data[position].isVoted == 1) return
        val story = storyAdapter.data[position]
        val voter = Voter()
        ApiService.api.voteTreatmentStory(story.storyId)
            .compose(RxUtil.ioMain())
            .compose(withLoading())
            .subscribe(
                HttpResultSubscriber(
                    onSuccess = {
                    },
                    onError = {
                        story.isVoted = 0
                        story.voters.removeAll { v -> v === voter }
                        storyAdapter.data.indexOf(story).takeIf { i -> i >= 0 }?.let { i -> storyAdapter.notifyItemChanged(i) }
                    }
                )
            )
        // The vote shows at once, before the response arrives. onError sets isVoted back to 0
        // and removes the added voter.
        story.isVoted = 1
        // With no current user, a voter with default fields is still added.
        UserManager.getInstance().getUser()?.also {
            voter.username = it.username
            voter.avatarThumb = it.avatar
            voter.avatar = it.avatar
            voter.userId = it.userId
        }
        story.voters.add(voter)
        storyAdapter.notifyItemChanged(position)
    }

    private fun goDetails(position: Int) {
        if (position >= storyAdapter.data.size) return
        // The detail screen gets the whole entity as a Serializable extra.
        go("/tabAppCenter/std_story/details") {
            withSerializable("story_entity", storyAdapter.data[position])
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no events reach the activity while it is being
        // torn down.
        EventBusHelper.unregister(this)
        super.onDestroy()
    }


    /**
     * Matches the story by storyId. when handles only the first true flag, in the order add
     * comment, delete comment, vote. The vote case needs a non-null voter. isRefresh reloads page
     * 1 whether or not a story matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TreatmentStoryEvent) {
        storyAdapter.data.find {
            it.storyId == event.storyId
        }?.also {
            when {
                event.isAddComment -> {
                    // The count goes up even when the event carries no comment object.
                    it.commentCnt = it.commentCnt.inc()
                    event.storyComment?.also { comment ->
                        it.comments.add(comment)
                    }
                }
                event.isDeleteComment -> {
                    it.commentCnt = it.commentCnt.dec()
                    it.comments.removeIf { item ->
                        item.commentId == event.commentId
                    }
                }
                event.isVote -> {
                    it.isVoted = 1
                    it.voters.add(event.voter!!)
                }
            }
            storyAdapter.notifyDataSetChanged()
        }
        if (event.isRefresh) {
            loadStory(true)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUserStateEvent(updateUserState: UpdateUserStateEvent) {
        // Removes the blocked user's stories and comments and lowers each commentCnt by the number
        // of comments removed, never below 0. Example: commentCnt 5, with 3 loaded comments of
        // which 2 are removed, gives 3.
        if (updateUserState.isBlocked == 1) {
            if (storyAdapter.data.isNotEmpty()) {
                // counts removed stories and comments; the list is only redrawn when something was removed
                var position = 0
                if (storyAdapter.data.removeAll { it.profile.userId == updateUserState.userId }) {
                    position = position.inc()
                }
                for (item: StdTreatmentStoryEntity in storyAdapter.data) {
                    val num = item.comments.size
                    if (item.comments.removeIf { it.userId == updateUserState.userId }) {
                        position = position.inc()
                    }
                    item.commentCnt =
                        (item.commentCnt - (num - item.comments.size)).let {
                            if (it < 0) 0 else it
                        }
                }
                storyAdapter.data.removeAll { it.profile.userId == updateUserState.userId }
                if (position > 0) {
                    storyAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun block(item: StdTreatmentStoryEntity) {
        BlockUserDialog(this, {
            // The value the dialog passes in is sent along with the author's id. The trailing
            // lambda opens the report screen from the dialog.
            ApiService.api.blockUser(item.profile.userId, it)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(
                    HttpResultSubscriber(this, onSuccess = {
                        if (it.result) {
                            // The event goes out only when the server reports result true, but the
                            // cached user info is removed on any successful response.
                            EventBusHelper.post(
                                UpdateUserStateEvent(
                                    item.profile.userId,
                                    isBlockHidden = 1
                                )
                            )
                        }
                        UserManager.getInstance().removeUserInfo(item.profile.userId)
                    }, onError = {
                        ToastUtils.textToast(it.message)
                    })
                )
        }) {
            // Sends the story author's id to the report screen.
            report(item)
        }.show()
    }

    private fun report(item: StdTreatmentStoryEntity) {
        go("/setting/report_feedback", this) {
            withString("user_id", item.profile.userId)
        }
    }

    /**
     * Inflated without a parent, then handed to the toolbar by initView. A click opens the
     * disability popup below the icon and dims the window to 0.9.
     */
    private fun initRightIcon() {
        val inflate =
            LayoutInflater.from(this).inflate(com.ralrofen.common.R.layout.layout_right_filter, null, false)
        inflate.click {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            sortDisabilityPopupWindow.showAtLocation(
                inflate,
                Gravity.NO_GRAVITY,
                location[0], location[1] + it.measuredHeight
            )
            val lp = this.window.attributes
            lp.alpha = 0.9f
            this.window.attributes = lp
        }
        rightLayout = inflate
    }

}
