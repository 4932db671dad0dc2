/*
 * Shows the user's drift bottles in a bottom sheet with two tabs, picked (0) and thrown (1),
 * drawing on a list the constructor receives and never changes. The dialog fetches nothing itself:
 * tab switches, load-more and error retries all call loadMyBottleCallback with the current tab and
 * a discard flag. The list is read again on each updateData, so changes made through that same
 * reference appear there. Open it with show(Int) so that isShow is set and the initial request
 * state is drawn; updateData skips the UI while isShow is false.
 */
package com.ralrofen.module_center.bottle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrofen.common.BaseListRefreshFooter
import com.ralrofen.common.BaseListRefreshHeader
import com.ralrofen.common.data.entity.DraftBottleEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.DraftBottleEvent
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.common.widget.dataLoad.DataLoadingView
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.ScreenUtil
import com.ralrofen.module_center.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MyBottleSheetDialog(
    private val baseActivity: BaseActivity,
    private val myBottlesList: List<DraftBottleEntity>,
    private val loadMyBottleCallback: (type: Int, isDiscards: Boolean) -> Unit
) :
    BottomSheetDialog(baseActivity, com.ralrofen.common.R.style.MoreDialog_Sheet) {

    /**
     * Extra bottom padding for the list container, read only in onCreate, so setPadding affects
     * the layout only if called before the dialog is first created.
     */
    private var bottom = 0

    // 0 捡到的瓶子, 1 扔出的瓶子
    var bottleType: Int = 0
        /**
         * Readable from outside but changed only by the two tab clicks.
         */
        private set
    /**
     * initRequestState treats any value other than 1 or 2 as loading.
     */
    private var requestMyBottleState = 0 //请求我的漂流瓶的状态:0请求中，1请求完成, 2请求失败
    /**
     * Set only by show(Int) and cleared by dismiss; a plain show() leaves it false, so updateData
     * then changes no views.
     */
    private var isShow = false

    private val tvBottlePicked by bind<TextView>(R.id.tv_bottle_picked)
    private val tvBottleThrew by bind<TextView>(R.id.tv_bottle_threw)
    private lateinit var recycler: RecyclerView
    /**
     * Item delete actions from the adapter go to deleteBottle.
     */
    private var listAdapter = MyBottleAdapter { deleteBottle(it) }
    private lateinit var loadingView: DataLoadingView

    // 上拉加载更多控件
    private lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Starts true, so tab clicks are ignored until the first updateData; initRequestState sets it
     * again whenever it shows loading.
     */
    private var isLoading: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.bottle_bottom_sheet, null, false)
        setContentView(view)

        refreshLayout = view.findViewById(R.id.refresh_layout)
        val mHeaderView = BaseListRefreshHeader(refreshLayout.context)
        val mFooterView = BaseListRefreshFooter(refreshLayout.context)
        refreshLayout.setRefreshHeader(mHeaderView)
        refreshLayout.setRefreshFooter(mFooterView)
        // Only load-more is enabled; it asks for more of the current tab with isDiscards false.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener {
            loadMyBottleCallback(bottleType, false)
        }

        recycler = view.findViewById(R.id.bottleList)
        loadingView = view.findViewById(R.id.container)
        // For example, with bottom = 30 the bottom padding becomes 30 plus dp2Px(8).
        loadingView.setPadding(0, dp2Px(24), 0, bottom + dp2Px(8))
        val layoutParams = loadingView.layoutParams
        // Fixed at 80% of the screen, e.g. 1600 px on a 2000 px screen.
        layoutParams.height = (ScreenUtil.getScreenHeight() * 0.8).toInt()
        loadingView.layoutParams = layoutParams
        window?.let {
            // The inflated view's parent is the sheet container; it is kept expanded and not
            // draggable, so it cannot be collapsed by dragging.
            val dialogSheet = view.parent as View
            val mBehavior = BottomSheetBehavior.from(dialogSheet)
            mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            mBehavior.setDraggable(false)
        }

        recycler.layoutManager = LinearLayoutManager(recycler.context)
        listAdapter.setList(myBottlesList)
        recycler.adapter = listAdapter
        listAdapter.notifyDataSetChanged()
        // With an empty list the container keeps its default view until show(Int) or updateData
        // picks a state.
        if (myBottlesList.isNotEmpty()) {
            loadingView.showContentView()
        }

        view.findViewById<View>(R.id.cancel).click {
            dismiss()
        }

        tvBottlePicked.click {
            // Ignores taps on the active tab and taps while a load is pending.
            if (bottleType != 0 && !isLoading) {
                bottleType = 0
                changeBottleTab()
            }
        }
        tvBottleThrew.click {
            if (bottleType != 1 && !isLoading) {
                bottleType = 1
                changeBottleTab()
            }
        }
    }

    /**
     * Recolours the tabs, resets the state to 0, asks for the new tab with isDiscards true, then
     * shows loading through initRequestState.
     */
    private fun changeBottleTab() {
        if (bottleType == 0) {
            tvBottlePicked.setTextColor(context.color(com.ralrofen.common.R.color.text_theme))
            tvBottleThrew.setTextColor(context.color(com.ralrofen.common.R.color.color_999999))
        } else {
            tvBottleThrew.setTextColor(context.color(com.ralrofen.common.R.color.text_theme))
            tvBottlePicked.setTextColor(context.color(com.ralrofen.common.R.color.color_999999))
        }
        requestMyBottleState = 0
        loadMyBottleCallback(bottleType, true)
        initRequestState()
    }

    fun setPadding(bottom: Int) {
        this.bottom = bottom
    }

    /**
     * success 请求是否成功
     */
    fun updateData(success: Boolean) {
        // Cleared before the visibility check, so a response that arrives while hidden still
        // re-enables the tabs.
        isLoading = false
        if (!isShow) return
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        recycler.adapter?.notifyDataSetChanged()
        // A non-empty list wins even on failure, so a failed load-more keeps the items already
        // shown; an empty list shows the empty view on success and the error view otherwise.
        when {
            myBottlesList.isNotEmpty() -> {
                loadingView.showContentView()
                listAdapter.setList(myBottlesList)
                listAdapter.notifyDataSetChanged()
            }
            success -> {
                loadingView.showEmptyView()
                // The empty view's button only closes the dialog.
                loadingView.emptyLayout.findViewById<Button>(R.id.pick).click { dismiss() }
            }
            else -> {
                loadingView.showErrorView()
                // Retry asks again for the current tab with isDiscards false.
                loadingView.setErrorClickListener { loadMyBottleCallback(bottleType, false) }
            }
        }
    }

    /**
     * Shows the dialog first, so onCreate has built the views before initRequestState touches
     * them.
     */
    fun show(requestMyBottleState: Int) {
        show()
        isShow = true
        this.requestMyBottleState = requestMyBottleState
        initRequestState()
    }

    /**
     * Maps state 1 to content or empty, 2 to error, and anything else to loading.
     */
    private fun initRequestState() {
        when (requestMyBottleState) {
            1 -> {
                if (myBottlesList.isNotEmpty()) {
                    loadingView.showContentView()
                    listAdapter.setList(myBottlesList)
                    listAdapter.notifyDataSetChanged()
                } else {
                    loadingView.showEmptyView()
                    loadingView.emptyLayout.findViewById<Button>(R.id.pick).click { dismiss() }
                }
            }
            2 -> {
                loadingView.showErrorView()
                loadingView.setErrorClickListener { loadMyBottleCallback(bottleType, false) }
            }
            else -> {
                isLoading = true
                loadingView.showLoading()
            }
        }
    }

    /**
     * Clears isShow so that later updateData calls leave the views alone.
     */
    override fun dismiss() {
        isShow = false
        super.dismiss()
    }

    /**
     * Asks for confirmation; on confirm it deletes by relevanceId on an IO thread, shows the
     * activity's loading state, and on success posts a DraftBottleEvent with "type_draft_delete".
     * It does not remove the item from the list here, and on failure it toasts the error message.
     */
    private fun deleteBottle(item: DraftBottleEntity) {
        CustomAlertDialog(
            context,
            string(R.string.bottle_delete_title),
            string(R.string.bottle_delete_content),
            string(com.ralrofen.common.R.string.label_cancel),
            string(com.ralrofen.common.R.string.delete_upper),
            textColorCancel = com.ralrofen.common.R.color.color_666666,
            textColorConfirm = com.ralrofen.common.R.color.text_theme,
            confirmClick = {
                ApiService.api.deleteBottle(item.relevanceId)
                    .compose(RxUtil.ioMain())
                    .compose(baseActivity.withLoading())
                    .subscribe(HttpResultSubscriber(baseActivity, onNext = {
                        EventBusHelper.post(DraftBottleEvent(item, "type_draft_delete"))
                    }, onError = {
                        ToastUtils.textToast(it.message)
                    }, {}))
            }).show()
    }
}
