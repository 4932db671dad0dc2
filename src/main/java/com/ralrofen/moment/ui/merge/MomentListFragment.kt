package com.ralrofen.moment.ui.merge

import com.ralrofen.common.BaseListFragment
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.moment.event.MomentStateEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** A paged moments feed: pull to refresh, load more; rows follow likes and deletes made elsewhere. */
abstract class MomentListFragment : BaseListFragment<TimeLineEntity>() {
    private var loading = false
    private var parentPageChange: (() -> Unit)? = null

    /** Whether a page is being loaded. */
    @get:JvmName("requestingPage")
    val isRequesting get() = loading || isRequesting()

    /** Only this user's moments when the argument key_profile_id is above 0. */
    protected val profileId get() = arguments?.getInt("key_profile_id")?.takeIf { it > 0 }

    /** [block] brings this page forward in its host; a refresh asks for it. */
    fun appendParentPageChange(block: () -> Unit) {
        parentPageChange = block
    }

    /** Loads the first page again (after a new sort). */
    fun refresh() {
        parentPageChange?.invoke()
        rvList.scrollToPosition(0)
        httpRequest(START_PAGE_NUM)
    }

    override fun createAdapter() = MomentAdapter()

    override fun initListView() {}

    override fun httpRequest(pageNum: Int) {
        loading = true
        super.httpRequest(pageNum)
    }

    override fun onSuccess(list: List<TimeLineEntity>, pageNum: Int) {
        loading = false
        super.onSuccess(list, pageNum)
    }

    override fun onFailed(pageNum: Int) {
        loading = false
        super.onFailed(pageNum)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMomentState(event: MomentStateEvent) {
        val i = adapter.data.indexOfFirst { it.timelineId == event.timeLineEntity.timelineId }
        if (i < 0) return
        if (event.action == 1003) {
            deleteItem(i)
            dataList.removeAt(i)
        } else {
            adapter.data[i] = event.timeLineEntity
            adapter.notifyItemChanged(i + adapter.headerLayoutCount)
        }
    }
}
