/*
 * Shows browse search results as a paged list. Each page is fetched with the shared search filter,
 * and extra rows are added to it before it reaches the adapter. httpRequest settles the location
 * mode on the first page, createRequest builds the query map, processData drops hidden profiles,
 * and processDataBeforeAddInAdapter inserts the upgrade or renewal rows, the trailing row and the
 * certification row. Choosing a sort or filter writes back into SearchFilterManager and reloads
 * the list. EventBus events, registered in initListView and unregistered in onDestroyView, reload
 * the list or remove rows, and the profile viewer shares the loaded list through
 * SearchListUserProfileManager and asks for the next page as it nears the end.
 */
package com.ralrofen.discover.fragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.ralrofen.common.BaseListFragment
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.BrowseLocationType
import com.ralrofen.common.data.SearchFilterManager
import com.ralrofen.common.data.entity.LikeUserResultEntity
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.dialog.RateUsDialog
import com.ralrofen.common.event.ClickDiscoverLocationPermissionEvent
import com.ralrofen.common.event.GoToRenewPageEvent
import com.ralrofen.common.event.PaySuccessEvent
import com.ralrofen.common.event.PremiumExpireEvent
import com.ralrofen.common.event.UpdateHideFromSearchEvent
import com.ralrofen.common.event.UpdateSearchFilterEvent
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.event.VerifyIncomeSuccessEvent
import com.ralrofen.common.manager.CustomLocationManager
import com.ralrofen.common.manager.PaymentPlanManager
import com.ralrofen.common.manager.SearchListUserProfileManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.manager.showedToday
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.router.goUpgrade
import com.ralrofen.common.util.DateUtils
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.discover.R
import com.ralrofen.discover.activity.SearchFilterActivity
import com.ralrofen.discover.adapter.SearchListAdapter
import com.ralrofen.discover.dialog.ViewedMeDialog
import com.ralrofen.discover.net.DiscoverApiService
import com.ralrofen.discover.provider.IFilterProvider
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.addLinearItemDecoration
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dimen
import com.ralrofen.libs.extend.drawable
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.int
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.utils.EventBusHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.Flowable

import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BigSearchFragment : BaseListFragment<ListUserEntity>(), IFilterProvider {
    private val vFilter by bind<View>(R.id.vFilter)
    private val rvSort by bind<RecyclerView>(R.id.rvSort)

    /**
     * Id of the most recently inserted upgrade or renewal row. The next page searches the adapter
     * backwards for it to keep the spacing between such rows across pages; it is reset on page 1.
     */
    private var lastUpId: String? = null
    /**
     * Counter that getUpgradeId rotates through upgradeBanner; it is reset to 0 on page 1, so each
     * refresh starts from the first entry.
     */
    private var upgradeIndex: Int = 0

    /**
     * Filled by requestViewedMeList and read by showViewedMeDialog, which needs at least 4
     * entries.
     */
    private var viewedMeList: List<ListUserEntity> = emptyList()

    /**
     * Rows flagged by hide-from-search events. They stay visible until onResume removes them
     * through asyncHideFromSearchData.
     */
    private val tmpRemoveUserList: MutableList<ListUserEntity> = mutableListOf()

    private val ivFilterSort by bind<ImageView>(R.id.iv_filter_sort)

    /**
     * Adapter position of the "-1" certification row, used both when inserting it on page 1 and
     * when removing it after income verification succeeds.
     */
    private val certifiedBannerPosition = 1

    private var clickFilter = false

    /**
     * Ids cycled by getUpgradeId, in the order shown. The list holds three entries when
     * need_video_chat is true and two otherwise.
     */
    private val upgradeBanner by lazy {
        ArrayList<String>().apply {
            add("-10")
            if (boolean(com.ralrofen.common.R.bool.need_video_chat)) {
                add("-12")
            }
            add("-11")

        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_search

    /**
     * Created on first use, preselecting the current sort or normalSortEntity when none is set. A
     * choice that needs gold sends a non-gold user to the upgrade page and leaves the filter
     * untouched; otherwise the sort is stored back through the manager's setter and the list
     * reloads.
     */
    private val sortPopupWindow: FilterPopupWindow by lazy {
        FilterPopupWindow(requireContext(), SearchFilterManager.getInstance().searchOrders, SearchFilterManager.getInstance().searchFilterEntity.filterSortEntity ?: SearchFilterManager.getInstance().normalSortEntity, {
            if (it.needGold && UserManager.getInstance().user?.isGold == false) {
                goUpgrade(pageEntrance = "Browse_Advanced_Filters_Banner")
                return@FilterPopupWindow
            }
            val searchFilterEntity = SearchFilterManager.getInstance().searchFilterEntity
            searchFilterEntity.filterSortEntity = it
            SearchFilterManager.getInstance().searchFilterEntity = searchFilterEntity

            refresh()
        }).apply {
            // Undoes the 0.9 window dimming that showSortPop applies.
            setOnDismissListener {
                val lp = requireActivity().window.attributes
                lp.alpha = 1f
                requireActivity().window.attributes = lp
            }
        }
    }

    override fun initListView() {
        // Paired with the unregister in onDestroyView.
        EventBusHelper.register(this)

        initSortList()
        vFilter.click {
            startActivity(Intent(context, SearchFilterActivity::class.java))
        }
        rvList.addLinearItemDecoration(isVertical = false, space = dimen(R.dimen.browse_list_item_space), includeEdge = true)
        showLocationPermission()

        // Loads ahead for the profile viewer: when its index comes within 3 rows of the shared
        // list's end, for example index 37 of 40, the next page is requested. isLoadingMore blocks
        // repeat requests until onRequestFinish clears it.
        SearchListUserProfileManager.getInstance().currentIndex.observe(this@BigSearchFragment, Observer {
            SearchListUserProfileManager.getInstance().listUserEntities.value?.run {
                if (size > 0 && size - it <= 3 && SearchListUserProfileManager.getInstance().isLoadingMore().value != true) {
                    pageNum += 1
                    SearchListUserProfileManager.getInstance().isLoadingMore().value = true
                    httpRequest(pageNum)
                }
            }
        })
    }

    private fun initSortList() {
        rvSort.gone()
    }

    override fun initView(root: View) {
        super.initView(root)
        initPaymentPlan()
        // Replaces the base listener, so load-more also runs showRateUsDialog before advancing the
        // page.
        srlContent.setOnRefreshLoadMoreListener(defaultOnRefreshLoadMoreListener())
        ivFilterSort.click { sortFilter ->
            var location = IntArray(2)
            sortFilter.getLocationOnScreen(location)
            showSortPop(sortFilter, location)
        }
    }

    /**
     * 显示排序弹窗
     */
    private fun showSortPop(filterView: View, location: IntArray) {
        // Ignored while a request is running, so the sort cannot change mid-load.
        if (isRequesting()) {
            return
        }
        // Placed at the anchor's screen position plus its measured height, so the popup opens just
        // below the anchor.
        sortPopupWindow.showAtLocation(filterView, Gravity.NO_GRAVITY, location[0], location[1] + filterView.measuredHeight)
        sortPopupWindow.notifyChoosePosition(SearchFilterManager.getInstance().searchFilterEntity.filterSortEntity
                ?: SearchFilterManager.getInstance().normalSortEntity)
        val lp = requireActivity().window.attributes
        lp.alpha = 0.9f
        requireActivity().window.attributes = lp

    }

    private fun initPaymentPlan() {
        PaymentPlanManager.getInstance().isInHalfPricePromo().observe(this@BigSearchFragment, Observer {
            // Every row is rebound whenever the half-price promo state changes.
            adapter.notifyDataSetChanged()
        })
        UserManager.getInstance().autoRenewLiveData.observe(this@BigSearchFragment, Observer {
            // autoRenew 为 1 时移除续费条目（-13）
            if (it != null && it == 1) {
                // Removes through the iterator, so matching rows can be dropped while walking
                // adapter.data without a concurrent modification error.
                val it1 = adapter.data.iterator()
                while (it1.hasNext()) {
                    val next = it1.next()
                    if (next.userId == "-13")
                        it1.remove()
                }
                adapter.notifyDataSetChanged()
            }
        })

    }

    override fun createAdapter(): SearchListAdapter {
        // The callback posts GoToRenewPageEvent and then opens the subscription URL from resources
        // with ACTION_VIEW.
        return SearchListAdapter(this, {
            // 打开订阅管理页
            EventBusHelper.post(GoToRenewPageEvent())
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(string(com.ralrofen.common.R.string.label_play_store_subscription_url))
            startActivity(intent)
        }).apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as ListUserEntity
                if (item.userId == "-1") {
                    doCertifiedMillionaireTypeClick()
                } else {
                    // The profile index comes from dataList.indexOf, not from the adapter
                    // position; a row that is not found in dataList opens no profile.
                    val i = dataList.indexOf(item)
                    if (i != -1) {
                        goProfile(index = i, from = "Browse")
                    }
                }
            }
        }
    }

    override fun httpRequest(pageNum: Int) {

        val searchFilterEntity = SearchFilterManager.getInstance().searchFilterEntity
        // Only the first page of a current-location search checks location access; later pages
        // reuse the coordinates already stored in the filter.
        if (pageNum == 1 && searchFilterEntity.locationType == BrowseLocationType.CURRENT_LOCATION) {
            val manager = CustomLocationManager(activity as BaseActivity)
            // Without location access the search falls back to REGION. It fills country, state and
            // city from the user's own location when no country is set, and saves the filter
            // before requesting.
            if (!manager.canLocation()) {
                searchFilterEntity.locationType = BrowseLocationType.REGION
                if (searchFilterEntity.countryId.isEmpty()) {
                    val user = UserManager.getInstance().user
                    if (user != null) {
                        searchFilterEntity.countryId = user.location.countryId
                        searchFilterEntity.stateId = user.location.stateId
                        searchFilterEntity.cityId = user.location.cityId
                    }
                }
                SearchFilterManager.getInstance().searchFilterEntity = searchFilterEntity
                super.httpRequest(pageNum)
            } else {
                if (searchFilterEntity.locationType == BrowseLocationType.CURRENT_LOCATION) {
                    // A latitude of exactly 0.0 counts as not yet located. The request then waits
                    // for updateLocation and is sent from its callback even if no location came
                    // back, in which case the filter keeps its old coordinates.
                    if (searchFilterEntity.latitude == 0.0) {
                        manager.updateLocation(
                                {

                                    if (null != it) {
                                        searchFilterEntity.run {
                                            latitude = it.lat
                                            longitude = it.lon
                                            SearchFilterManager.getInstance().searchFilterEntity = searchFilterEntity
                                        }
                                    }

                                    super.httpRequest(pageNum)
                                })
                    } else {
                        super.httpRequest(pageNum)
                    }
                } else {
                    super.httpRequest(pageNum)
                }
            }
        } else {
            super.httpRequest(pageNum)
        }
    }

    override fun processData(it: List<ListUserEntity>): List<ListUserEntity> {
        // Profiles marked isHideProfile never reach the list.
        return it.filter { !it.isHideProfile }.toMutableList()
    }

    override fun defaultOnRefreshLoadMoreListener(): OnRefreshLoadMoreListener = object : OnRefreshLoadMoreListener {
        override fun onRefresh(refreshLayout: RefreshLayout) {
            httpRequest(1)
        }

        override fun onLoadMore(refreshLayout: RefreshLayout) {
            // Called before pageNum advances, so it sees the number of the last loaded page.
            showRateUsDialog()
            pageNum += 1
            httpRequest(pageNum)
        }
    }

    override fun createRequest(): Flowable<HttpResult<List<ListUserEntity>>> {
        // Clears the location fields on the copy() result, so an ANYWHERE search sends no region
        // without the manager's own entity being rewritten.
        val searchFilterEntity = SearchFilterManager.getInstance().searchFilterEntity.copy()
        if (searchFilterEntity.locationType == BrowseLocationType.ANYWHERE) {
            searchFilterEntity.country = ""
            searchFilterEntity.countryId = ""
            searchFilterEntity.state = ""
            searchFilterEntity.stateId = ""
            searchFilterEntity.city = ""
            searchFilterEntity.cityId = ""
        }


        val map = searchFilterEntity.map
        map["page"] = pageNum.toString()

        // The refresh flag is sent only with the first page.
        if (pageNum == 1) {
            map["refresh"] = 1.toString()
        }

        // search_use_new_api picks which endpoint receives the same map.
        return if (boolean(com.ralrofen.common.R.bool.search_use_new_api))
            DiscoverApiService.api.newSearch(
                    map
            )
        else
            DiscoverApiService.api.search(map)
    }

    override fun onRequestFinish() {
        // The viewed-me list is fetched for non-gold users each time the second page finishes.
        if (pageNum == 2 && UserManager.getInstance().user?.isGold == false) {
            requestViewedMeList()
        }

        // Releases the guard set by the currentIndex observer, so the viewer can trigger the next
        // page.
        SearchListUserProfileManager.getInstance().isLoadingMore().value = false
    }

    override fun processDataBeforeAddInAdapter(it: List<ListUserEntity>): List<ListUserEntity> {
        // Publishes dataList to the profile viewer before this page's rows are added.
        SearchListUserProfileManager.getInstance().listUserEntities.value = dataList
        if (pageNum == 1) {
            lastUpId = null
            upgradeIndex = 0
        }
        var beforeData = it.toMutableList()

        // Days left on the subscription, with less than one full day counted as 1. For example, an
        // expiry 2.5 days ahead gives 2. A user whose last payment was weekly counts as expiring
        // soon at 3 days or fewer, any other user at 7, and only when gold with autoRenew 0.
        var endTime = (UserManager.getInstance().user?.expiredDate ?: 0L) * 1000 - System.currentTimeMillis()
        var ex = if (endTime / DateUtils.ONE_DAY_TIME == 0L) 1L else endTime / DateUtils.ONE_DAY_TIME
        var expiredSoon = if (UserManager.getInstance().user?.lastPaymentIsWeek() == true) (UserManager.getInstance().user?.autoRenew == 0 && UserManager.getInstance().user?.isGold == true && ex <= 3L) else
            (UserManager.getInstance().user?.autoRenew == 0 && UserManager.getInstance().user?.isGold == true && ex <= 7L)

        // 非会员或会员即将到期时插入升级/续费 banner
        if (!UserManager.getInstance().user!!.isGold || expiredSoon) {

            ListUserEntity().apply {
                var lastUpType = lastUpId;
                if (lastUpType != null) {
                    userId = lastUpType
                }
            }.run {

                // Walks backwards through adapter.data to the latest row whose id equals lastUpId;
                // nextIndex after previous() is that row's position.
                var selectIndex = -1
                var dataIterator = adapter.data.listIterator(adapter.data.size)
                while (dataIterator.hasPrevious()) {
                    if (dataIterator.previous().userId == lastUpId) {
                        selectIndex = dataIterator.nextIndex()
                        break
                    }
                }

                // Keeps 12 user rows between inserted rows. With no earlier row, the first goes at
                // index 8, for example index 8 of a first page added to an empty adapter.
                // Otherwise the gap continues: with 30 rows loaded and the last inserted row at
                // 21, 8 rows already follow it, so the next one goes at 12 - 8 = 4 in this page.
                var realSecondStartIndex = if (selectIndex == -1) {
                    8 - adapter.data.size
                } else {
                    12 - (adapter.data.size - selectIndex - 1)
                }

                if (beforeData.size > realSecondStartIndex) {
                    // Users who are expiring soon get "-13" rows; all others get ids rotated by
                    // getUpgradeId.
                    this.userId = if (expiredSoon) "-13" else getUpgradeId()
                    lastUpId = userId
                    beforeData.add(realSecondStartIndex, this)
                    // Each further row lands 13 indexes after the previous one. For example, a
                    // 20-row page starting at 8 gets rows at 8 and 21, and the second is appended
                    // at the end because the list holds 21 rows at that point.
                    val times = 12
                    while (realSecondStartIndex + times < beforeData.size) {
                        realSecondStartIndex += (times + 1)
                        ListUserEntity().run {
                            userId = if (expiredSoon) "-13" else getUpgradeId()
                            lastUpId = userId
                            beforeData.add(realSecondStartIndex, this)
                        }
                    }

                }
            }
        }

        // A non-empty page shorter than 30 rows, counting the rows inserted above, gets a "-2" row
        // appended at its end.
        if (pageNum >= 1 && beforeData.isNotEmpty() && beforeData.size < 30) {
            ListUserEntity().apply { userId = "-2" }.run {
                beforeData.add(this)
            }
        } else if (pageNum == 1 && beforeData.isNotEmpty() && beforeData.size < 11) {
            ListUserEntity().apply { userId = "-7" }.run {
                beforeData.add(this)
            }
        }

        // On page 1, a gold user whose income is neither verified nor pending gets the "-1" row at
        // certifiedBannerPosition. This needs browse_need_verified_list on and more than one row
        // in the page.
        if (pageNum == 1 && UserManager.getInstance().user?.isGold == true && UserManager.getInstance().user?.incomeVerifiedOrPending() == false && boolean(com.ralrofen.common.R.bool.browse_need_verified_list) && beforeData.size > certifiedBannerPosition) {
            beforeData.add(certifiedBannerPosition, ListUserEntity().apply { userId = "-1" })
        }

        return beforeData
    }

    /**
     * 高级认证入口
     */
    private fun doCertifiedMillionaireTypeClick() {

        // Checked in order: an income under minimum_income_certified (a null income counts as 0)
        // leads to the income editor, then having no photos leads to the upload prompt, and only
        // after both checks does verification open.
        if ((UserManager.getInstance().user?.income ?: 0L) < int(com.ralrofen.common.R.integer.minimum_income_certified)) {
            CustomAlertDialog(requireContext(),
                    message = string(com.ralrofen.common.R.string.tips_verify_least),
                    paramOk = string(com.ralrofen.common.R.string.label_ok),
                    okTextColorBrand = com.ralrofen.common.R.color.text_theme,
                    okFun = {
                        go("/user/editProfile") { withBoolean("choose_income", true) }

                    }).show()
            return
        }

        val photoSize = UserManager.getInstance().user?.photos?.size ?: 0
        if (photoSize <= 0) {
            // 没有照片时先提示上传
            showUploadMainPhotoDialog()
            return
        }

        // The verification type is -1 when browse_need_verified_list_by_gender is on and 3
        // otherwise.
        go("/user/verifyIncome", context) {
            withInt("Income_Verify_Type",
                    if (boolean(com.ralrofen.common.R.bool.browse_need_verified_list_by_gender)) -1
                    else 3)
        }
    }

    /**
     * 上传照片提示
     */
    private fun showUploadMainPhotoDialog() {
        CustomAlertDialog(requireContext(),
                message = string(com.ralrofen.common.R.string.Verify_photo_tips),
                paramOk = string(com.ralrofen.common.R.string.label_ok),
                okTextColorBrand = com.ralrofen.common.R.color.text_theme,
                okFun = {
                    go("/user/managePhoto") { withBoolean("jump_to_add", true) }
                    AnalysisHelper.logEvent("Discover_Certified_Upload_Photo")

                }).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVerifyIncomeSuccessEvent(event: VerifyIncomeSuccessEvent) {
        with(adapter.data) {
            // Removes the row only if position 1 still holds "-1", so no other row is touched when
            // it was never inserted.
            if (size > certifiedBannerPosition && this[certifiedBannerPosition].userId == "-1") {
                this.removeAt(certifiedBannerPosition)
                adapter.notifyItemRemoved(certifiedBannerPosition)
            }
        }
    }

    private fun getUpgradeId(): String {
        // Picks the upgradeBanner entry at upgradeIndex modulo its size. With three entries the
        // sequence is "-10", "-12", "-11", "-10" and so on; with two it alternates "-10" and
        // "-11", and the third branch never matches.
        var userId = when {
            (upgradeIndex % upgradeBanner.size) == 0 -> upgradeBanner[0]
            (upgradeIndex % upgradeBanner.size) == 1 -> upgradeBanner[1]
            (upgradeIndex % upgradeBanner.size) == 2 -> upgradeBanner[2]

            else -> "-10"
        }
        upgradeIndex++

        return userId
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops events from reaching the fragment once its view is gone.
        EventBusHelper.unregister(this)
    }


    private fun showLocationPermission() {

        val ft = childFragmentManager.beginTransaction()
        // Adds the permission fragment to clRoot when it has not been shown today and location is
        // unavailable. In every other case any existing one is removed, and each path commits the
        // transaction once.
        if (!showedToday("KEY_DISCOVER_LOCATION_PERMISSION_REMIND(user_id)")) {

            val manager = CustomLocationManager(activity as BaseActivity)
            if (!manager.canLocation()) {
                ft.add(R.id.clRoot, LocationPermissionFragment(), "locationPermissionFragment")
                ft.commit()
                return
            }
        }
        childFragmentManager.findFragmentByTag("locationPermissionFragment")?.let {
            ft.remove(it)
        }
        ft.commit()
    }

    override fun customEmptyView(rootView: View, titleStr: String, block: () -> Unit, buttonStr: String, contentStr: String, iconDrawable: Drawable?, button2Str: String, button2Fun: (() -> Unit)?, animJsonPath: String?) {
        // Ignores the arguments passed in and always shows the no-profiles text, a button that
        // opens SearchFilterActivity and the location icon.
        super.customEmptyView(
                rootView = rootView,
                titleStr = getString(com.ralrofen.common.R.string.no_profiles_found),
                block = { startActivity(Intent(requireContext(), SearchFilterActivity::class.java)) },
                buttonStr = getString(com.ralrofen.common.R.string.label_edit_filters).uppercase(Locale.ROOT),
                contentStr = getString(R.string.search_empty_content),
                iconDrawable = drawable(com.ralrofen.common.R.drawable.location_icon),
                button2Str = "",
                button2Fun = null,
                animJsonPath = "")
    }

    private fun like(userId: String, onFailed: () -> Unit) {
        ApiService.api.likeUser(userId)
                .compose(RxUtil.ioMain())
                .compose(withLoading())
                .subscribe(HttpResultSubscriber<LikeUserResultEntity>(this@BigSearchFragment, {
                    ToastUtils.textToast(getString(R.string.like_success), toastLevel = ToastUtils.TOAST_LEVEL_SUCCESS)
                    EventBusHelper.post(UpdateUserStateEvent(userId, 1))
                }, { onFailed() }, {}))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickDiscoverLocationPermissionEvent(event: ClickDiscoverLocationPermissionEvent) {
        showLocationPermission()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(event: PaySuccessEvent) {
        // After a payment the list reloads, so the inserted rows are rebuilt for the user's new
        // state.
        srlContent.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExpireEvent(event: PremiumExpireEvent) {
        if (event.expired) {
            // Only an actual expiry reloads the list.
            srlContent.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateFilterEvent(event: UpdateSearchFilterEvent) {
        // Re-enables refresh and load-more, then reloads from the top with the new filter.
        setCanRefreshOrLoadMore(true)
        rvList.scrollToPosition(0)
        srlContent.autoRefresh()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideStateEvent(event: UpdateHideFromSearchEvent) {

    }


    override fun onUpdateUserStateEvent(event: UpdateUserStateEvent) {
        // An empty adapter has nothing to update.
        if (adapter.data.isEmpty()) {
            return
        }

        val find = adapter.data.find { it.userId == event.userId }

        find?.let {
            // Liked users and users with canWink 0 stay in the list. A hide-from-search change is
            // queued for onResume, and any other update removes the row at once.
            if (event.isLiked == 1) {
                return
            } else if (event.canWink == 0) {
                return
            } else if (event.isHideFormSearch != -1) {
                updateHideSearchData(event.userId, event.isHideFormSearch == 1)
            } else {
                adapter.remove(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resetting clickFilter lets showViewedMeDialog run again.
        clickFilter = false
        AnalysisHelper.logEvent("Browse_Page_View")
        // Applies queued hide-from-search removals now that the page is visible again.
        asyncHideFromSearchData()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun showViewedMeDialog() {
        if (clickFilter) {
            return
        }
        // Needs at least 40 loaded rows, at least 4 viewers and no showing yet today. It shows at
        // most the first 6 viewers and then records today's showing.
        if (dataList.size >= 40 && !showedToday("KEY_BROWSE_VIEWED_ME_DIALOG(user_id)")) {
            if (viewedMeList.isNotEmpty() && viewedMeList.size >= 4) {
                ViewedMeDialog(requireActivity(), if (viewedMeList.size > 6) viewedMeList.subList(0, 6) else viewedMeList).show()
                showedToday("KEY_BROWSE_VIEWED_ME_DIALOG(user_id)", true)
            }
        }
    }

    override fun onSuccess(list: List<ListUserEntity>, pageNum: Int) {
        super.onSuccess(list, pageNum)
        showViewedMeDialog()
    }

    private fun showRateUsDialog() {
        // Once the preference flag is set the dialog never shows again. It first appears on the
        // load-more that follows three loaded pages.
        if (SharedPreferenceUtil.get<Boolean>("key_is_show_rate_in_discover", false)) {
            return
        }
        if (pageNum >= 3) {
            val rateUsDialog = RateUsDialog(requireContext())
            rateUsDialog.show()
            SharedPreferenceUtil.put("key_is_show_rate_in_discover", true)
        }
    }

    private fun requestViewedMeList() {
        ApiService.api.getVisitedMeUsers(1, 9, "visitedCnt", 0)
                .compose(RxUtil.ioMain())
                .subscribe(HttpResultSubscriber<List<ListUserEntity>>(this, { viewedMeList = it }))
    }

    private fun updateHideSearchData(showId: String, isHide: Boolean) {
        // Un-hiding drops the queued row with that id; hiding queues the adapter row with that id,
        // if there is one.
        if (!isHide) {
            tmpRemoveUserList.removeAll { showId == it.userId }
        } else {
            adapter.data.find { showId == it.userId }?.let { tmpRemoveUserList.add(it) }
        }
    }

    private fun asyncHideFromSearchData() {
        if (tmpRemoveUserList.isEmpty()) {
            return
        }
        tmpRemoveUserList.forEach { adapter.remove(it) }
        // The queue is cleared after removal, so each queued row is removed only once.
        tmpRemoveUserList.clear()
    }

    fun refresh() {
        // Does nothing before the adapter exists. An empty list shows loadingView and requests
        // page 1 directly; otherwise the list scrolls to the top and the refresh layout reloads
        // it.
        if (isAdapterInitialized()) {
            if (adapter.data.isEmpty()) {
                adapter.setEmptyView(loadingView)
                httpRequest(1)
            } else {
                setCanRefreshOrLoadMore(true)
                rvList.scrollToPosition(0)
                srlContent.autoRefresh()
            }
        }
    }

    override fun showFilter(view: View) {
        // Opens the same screen as the vFilter click.
        startActivity(Intent(context, SearchFilterActivity::class.java))
    }

    override fun showSortBy(view: View) {
        // Does the same as the ivFilterSort click handler.
        var location = IntArray(2)
        view.getLocationOnScreen(location)
        showSortPop(view, location)
    }
}
