/*
 * Hosts a tab strip above a ViewPager2 whose pages are, in order, an app center, an optional blog
 * list, an optional luxury page, a companion page and a moments page. The titles in titleList and
 * the pages in fragments are built under the same resource flags, so one index selects both a
 * title and its page. A filter button in the toolbar is shown only on the blog and moments tabs;
 * it opens a cached FilterPopupWindow that dims the activity window until the popup is dismissed.
 * Sub-page route changes switch tabs, and the badge and bottle LiveData values are summed onto the
 * first tab.
 */
package com.ralrofen.module_center

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.analysis.AnalysisHelper
import com.ralrofen.common.data.BlogFilterManager
import com.ralrofen.common.data.MomentFilterManager
import com.ralrofen.common.data.VideoFilterManager
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.extend.bindTitle2Indicator
import com.ralrofen.common.extend.margin
import com.ralrofen.common.extend.updateNewTips
import com.ralrofen.common.extend.updateText
import com.ralrofen.common.manager.BadgeManager
import com.ralrofen.common.manager.BottleBadgeManger
import com.ralrofen.common.manager.PageManger
import com.ralrofen.common.router.go
import com.ralrofen.common.router.provider.IBlogService
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.moment.ui.companion.CompanionFragment
import com.ralrofen.moment.ui.merge.All2VideoMomentFragment
import com.ralrofen.moment.ui.merge.AllFragment
import com.ralrofen.moment.ui.merge.LuxuryFragment
import com.ralrofen.moment.ui.merge.VideoFragment
import com.shizhefei.view.indicator.RecyclerIndicatorView

class TabAppCenter : BaseFragment() {
    private val viewPager: ViewPager2 by bind(R.id.vp)
    /**
     * Created in initIndicatorView, which initView calls before anything else reads it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var indicatorView: RecyclerIndicatorView
    /**
     * Holds the pages in the same order as titleList, so a ViewPager position indexes both lists.
     */
    private val fragments = mutableListOf<BaseFragment>()
    /**
     * The filter button view; it stays null until initRightIcon inflates it.
     */
    private var rightLayout: View? = null

    /**
     * Each popup is built on first use and then reused. initFragments clears the two moment popups
     * but not the blog popup.
     */
    private var allMomentPopupWindow: PopupWindow? = null
    private var videoMomentPopupWindow: PopupWindow? = null
    private var blogPopupWindow: PopupWindow? = null

    /**
     * The order must match initFragments. For example, with blog on and luxury off, the titles are
     * [APP CENTER, blogs, companion, moments] and the pages are [AppCenterFragment, blog page,
     * CompanionFragment, moments page].
     */
    private val titleList by lazy {
        mutableListOf<String>().apply {
            // APP 中心
            add("APP CENTER")
            // Blog
            if (boolean(com.ralrofen.common.R.bool.app_has_blog)) {
                add(string(com.ralrofen.common.R.string.blogs_upper))
            }
            // 豪宅
            if (boolean(com.ralrofen.common.R.bool.moment_need_luxury_tab)) {
                add(string(com.ralrofen.moment.R.string.label_luxury_title))
            }
            // 陪伴
            add(string(com.ralrofen.common.R.string.label_companion_tab))
            // 动态
            add(string(com.ralrofen.common.R.string.moments_upper))
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.frg_tab_app_center
    }

    /**
     * The indicator must exist before the toolbar and pager use it, and the pages must exist
     * before the pager binds them.
     */
    override fun initView(root: View) {
        initIndicatorView()
        initToolBar()
        initFragments()
        initViewPager()
        initSubpageObserver()

        // Posting delays the red-dot update until this initialization pass has finished and the
        // indicator has been attached.
        indicatorView.post {
            // 初始化后更新下指示器文本
            updateIndicatorText()
        }

        // 监听角标及瓶子数量变化
        observeBadge()
    }

    private fun initToolBar() {
        toolbar.apply {
            val params = indicatorView.layoutParams
            indicatorView.margin(right = 40.dp2Px())
            indicatorView.layoutParams = params
            indicatorView.isHorizontalFadingEdgeEnabled = true
            // The length is in raw pixels, not dp; it fades tab titles that scroll past the
            // strip's edges.
            indicatorView.setFadingEdgeLength(100)
            left(indicatorView)
        }
        // The button is inflated before it is placed, and it is added to the toolbar only if
        // inflation produced a view.
        initRightIcon()
        rightLayout?.let { toolbar.right(it) }
    }

    private fun initRightIcon() {
        rightLayout = LayoutInflater.from(requireContext()).inflate(com.ralrofen.moment.R.layout.layout_moment_filter, null, false).apply {
            // -2 is WRAP_CONTENT for the width and -1 is MATCH_PARENT for the height.
            layoutParams = ViewGroup.LayoutParams(-2, -1)
            click {
                // Every lookup below indexes titles and pages by the same position, so nothing
                // happens if the two lists differ in size.
                if (titleList.size != fragments.size) return@click
                // The popup's left edge is aligned with the button, and its top sits 10dp above
                // the button's bottom. For example, with the button at y=100, a height of 150 px
                // and 10dp = 30 px, the popup top is at 220.
                val location = IntArray(2)
                getLocationOnScreen(location)
                // Tabs are identified by comparing their localized title text, not by position.
                if (titleList[viewPager.currentItem] == string(com.ralrofen.common.R.string.blogs_upper)) {
                    // The popup is skipped while the blog page reports a request in progress, but
                    // only if that page implements IBlogService.
                    if (fragments[viewPager.currentItem] is IBlogService && (fragments[viewPager.currentItem] as IBlogService).isRequesting) return@click

                    // The page index is captured only when this popup is first created; later
                    // clicks reuse that popup.
                    getBlogPopWindow(viewPager.currentItem).apply {
                        showAtLocation(
                            it,
                            Gravity.NO_GRAVITY,
                            location[0],
                            location[1] + measuredHeight - 10.dp2Px()
                        )
                        // Dims the whole window while the popup is open; the popup's dismiss
                        // listener sets the alpha back to 1.0.
                        val attributes = requireActivity().window.attributes
                        attributes.alpha = 0.9f
                        requireActivity().window.attributes = attributes
                    }
                } else if (titleList[viewPager.currentItem] == string(com.ralrofen.common.R.string.moments_upper)) {
                    /*
                    * 对于动态：
                    * 1. 普通佬 - 直接显示AllFragment popwindow
                    * 2. 长视频佬 - 显示All2VideoMomentFragment：根据当前显示的是AllFragment还是VideoFragment，显示不同的popWindow
                    * */
                    when (fragments[viewPager.currentItem]) {
                        is All2VideoMomentFragment -> {
                            // The container reports which inner page it is showing. No popup
                            // appears if it returns null or a page of another type.
                            val currentFragment = (fragments[viewPager.currentItem] as All2VideoMomentFragment).getCurrentFragment()
                            if (currentFragment != null) {
                                when (currentFragment) {
                                    is AllFragment -> {
                                        // this is the inflated button, the receiver of apply, and
                                        // it serves as both the anchor and the height source.
                                        showAllPopLogic(currentFragment, this, location)
                                    }

                                    is VideoFragment -> {
                                        showVideoPopLogic(currentFragment, this, location)
                                    }
                                }
                            }
                        }
                        is AllFragment -> {
                            showAllPopLogic(fragments[viewPager.currentItem] as AllFragment, this, location)
                        }
                    }
                }
            }
        }
    }

    private fun initIndicatorView() {
        indicatorView =
            RecyclerIndicatorView(requireActivity()).apply {
                // Width wraps the tabs; height is fixed at 50dp.
                layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, 50.dp2Px())
            }
    }

    private fun initSubpageObserver() {
        // Observation is tied to the view lifecycle, so it stops when the view is destroyed.
        PageManger.getInstance().subPage.observe(viewLifecycleOwner) {
            // Routes are ignored unless the main page is the app center.
            if (PageManger.getInstance().mainPage.value != "/tabAppCenter/appCenter") return@observe
            if (it == "/blog/list") {
                viewPager.setCurrentItem(titleList.indexOf(string(com.ralrofen.common.R.string.blogs_upper)))
            } else if (it == "/tabAppCenter/subEventPath") {
                // The tab is looked up by title, so its index shifts with the blog and luxury
                // flags.
                val indexOf = titleList.indexOf(string(com.ralrofen.common.R.string.label_companion_tab))
                if (indexOf >= 0) {
                    viewPager.setCurrentItem(indexOf)
                }
            }

            // 切换子页面后重新校验右侧按钮的显示和隐藏
            if (titleList[viewPager.currentItem] == string(com.ralrofen.common.R.string.blogs_upper)
                || titleList[viewPager.currentItem] == string(com.ralrofen.common.R.string.moments_upper)) {
                // This also runs when the route matches neither path, which keeps the button's
                // visibility in step with the current tab.
                rightLayout?.visible()
            } else {
                rightLayout?.gone()
            }
        }
    }

    /**
     * The moment popups are cleared because their callbacks hold the page instances being replaced
     * here.
     */
    private fun initFragments() {
        fragments.clear()
        allMomentPopupWindow = null
        videoMomentPopupWindow = null
        // APP 中心
        fragments.add(AppCenterFragment())
        // Blog
        if (boolean(com.ralrofen.common.R.bool.app_has_blog)) {
            // The router result is cast to BaseFragment, so a result of any other type throws
            // ClassCastException.
            fragments.add(go("/blog/list") as BaseFragment)
        }
        // 豪宅
        if (boolean(com.ralrofen.common.R.bool.moment_need_luxury_tab)) {
            val fragment = LuxuryFragment().apply {
                arguments = bundleOf(
                    "key_profile_id" to 0, "key_moment_type" to 2
                )
            }
            fragments.add(fragment)
        }
        // 陪伴
        val fragment = CompanionFragment().apply {
            arguments = bundleOf("key_profile_id" to 0)
        }
        fragments.add(fragment)
        // 动态
        if (boolean(com.ralrofen.common.R.bool.moment_need_video_tab)) {
            // With the video flag on, the moments tab is a container holding an AllFragment and a
            // VideoFragment, and the filter button asks it which one is showing.
            fragments.add(All2VideoMomentFragment())
        } else {
            fragments.add(AllFragment().apply {
                arguments = bundleOf("key_profile_id" to 0)
            })
        }

    }

    private fun initViewPager() {
        viewPager.bindTitle2Indicator(
            indicatorView,
            titleList,
            fragments,
            childFragmentManager, lifecycle,
            tabTitleLayoutRes = com.ralrofen.common.R.layout.item_tab_title_fisrt_level,
            colorUnselect = com.ralrofen.common.R.color.color_888888,
            textSize = 15
        )
        // Swiping is disabled, so pages change only through tab taps or setCurrentItem.
        viewPager.isUserInputEnabled = false
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // This is also called when subpage routes call setCurrentItem, so it handles both the
            // button's visibility and the companion badge.
            override fun onPageSelected(position: Int) {
                // 右侧公用按钮，根据tab项是否显示
                if (titleList[position] != string(com.ralrofen.common.R.string.blogs_upper)
                    && titleList[position] != string(com.ralrofen.common.R.string.moments_upper)) {
                    rightLayout?.gone()
                } else {
                    rightLayout?.visible()
                }

                // 陪伴tab上的红点去掉
                if (titleList[position] == string(com.ralrofen.common.R.string.label_companion_tab)) {
                    // Marks the companion tab as viewed so its red dot disappears. The page-view
                    // event below is logged on every selection of that tab.
                    SharedPreferenceUtil.put("show_companion_new", true)
                    updateIndicatorText()

                    // 公共埋点，页面点击
                    AnalysisHelper.logEvent("Events_Page_View")
                }
            }
        })
    }

    /**
     * The red dot shows until the stored flag is true; a missing flag counts as not viewed. This
     * runs after init, on companion selection and on every resume.
     */
    private fun updateIndicatorText() {
        val indexOf = titleList.indexOf(string(com.ralrofen.common.R.string.label_companion_tab))
        if (indexOf >= 0) {
            val isViewed = SharedPreferenceUtil.get("show_companion_new", false)
            if (isViewed == true) {
                // 点击过
                indicatorView.updateNewTips(indexOf, false)
            } else {
                // 未点击过，展示红点
                indicatorView.updateNewTips(indexOf, true)
            }
        }
    }

    /**
     * Any of the four sources changing triggers a full recomputation of the sum.
     */
    private fun observeBadge() {
        BadgeManager.getInstance().badgeLiveData.observe(viewLifecycleOwner) {
            refreshAppCenterWithBottle()
        }
        BottleBadgeManger.getInstance().beachCount.observe(viewLifecycleOwner) {
            refreshAppCenterWithBottle()
        }
        BottleBadgeManger.getInstance().pickCount.observe(viewLifecycleOwner) {
            refreshAppCenterWithBottle()
        }
        BottleBadgeManger.getInstance().throwCount.observe(viewLifecycleOwner) {
            refreshAppCenterWithBottle()
        }
    }

    private fun refreshAppCenterWithBottle() {
        if (boolean(com.ralrofen.common.R.bool.has_bottle_draft)) {
            // Requires all four LiveData values to be set, because !! throws otherwise. For
            // example, newDriftCount 2, beach 1, pick 0 and throw 3 give 6 on tab index 0.
            val driftCount = BadgeManager.getInstance().badgeLiveData.value!!.newDriftCount +
                    BottleBadgeManger.getInstance().beachCount.value!! +
                    BottleBadgeManger.getInstance().pickCount.value!! +
                    BottleBadgeManger.getInstance().throwCount.value!!
            indicatorView.updateText(0, driftCount, 0, "", true)
        }
    }

    /**
     * When a sort is picked while the page is loading, the popup's selection is reset to the
     * stored sort. Otherwise the new sort is stored and the page is refreshed.
     */
    private fun getBlogPopWindow(currentItem: Int): PopupWindow {
        if (blogPopupWindow == null) {
            blogPopupWindow = FilterPopupWindow(
                requireContext(),
                BlogFilterManager.instance.blogSortList,
                BlogFilterManager.instance.blogFilerEntity.sortTypeEntity,
            ) {
                if (fragments[currentItem] is IBlogService) {
                    if ((fragments[currentItem] as IBlogService).isRequesting) {
                        (blogPopupWindow as FilterPopupWindow)
                            .notifyChoosePosition(BlogFilterManager.instance.blogFilerEntity.sortTypeEntity)
                    } else {
                        // also mutates the stored entity in place, and assigning it back passes it
                        // through the manager's property setter.
                        BlogFilterManager.instance.blogFilerEntity = BlogFilterManager.instance.blogFilerEntity.also { entity -> entity.sortTypeEntity = it }
                        (fragments[currentItem] as IBlogService).refreshPage()
                    }
                }
            }.apply {
                setOnDismissListener {
                    val attributes = requireActivity().window.attributes
                    attributes.alpha = 1.0f
                    requireActivity().window.attributes = attributes
                }
            }
        }

        // The branch above guarantees a value here.
        return blogPopupWindow!!
    }

    private fun showAllPopLogic(
        allFragment: AllFragment,
        it: View,
        location: IntArray
    ) {
        // The popup is not shown while the list is still loading.
        if (allFragment.isRequesting) return

        getAllMomentPopWindow(allFragment).apply {
            showAtLocation(
                it,
                Gravity.NO_GRAVITY,
                location[0],
                location[1] + it.measuredHeight - 10.dp2Px()
            )
            val attributes = requireActivity().window.attributes
            attributes.alpha = 0.9f
            requireActivity().window.attributes = attributes
        }
    }

    private fun showVideoPopLogic(
        videoFragment: VideoFragment,
        it: View,
        location: IntArray
    ) {
        // Same rule as the all-moments popup: the popup is not shown while the video list is
        // loading.
        if (videoFragment.isRequesting) return

        getVideoMomentPopWindow(videoFragment).apply {
            showAtLocation(
                it,
                Gravity.NO_GRAVITY,
                location[0],
                location[1] + it.measuredHeight - 10.dp2Px()
            )
            val attributes = requireActivity().window.attributes
            attributes.alpha = 0.9f
            requireActivity().window.attributes = attributes
        }
    }



    private fun getAllMomentPopWindow(allFragment: AllFragment): PopupWindow {
        // Created once per set of pages and then reused. Later calls keep the allFragment
        // captured on the first call after the pages were built.
        if (allMomentPopupWindow == null) {
            allMomentPopupWindow = FilterPopupWindow(
                requireContext(),
                MomentFilterManager.instance.momentSortList,
                MomentFilterManager.instance.momentFilerEntity.sortTypeEntity
            ) {
                // A choice made while loading is rejected by restoring the popup's selection to
                // the stored sort.
                if (allFragment.isRequesting) {
                    (allMomentPopupWindow as FilterPopupWindow)
                        .notifyChoosePosition(MomentFilterManager.instance.momentFilerEntity.sortTypeEntity)
                } else {
                    MomentFilterManager.instance.momentFilerEntity = MomentFilterManager.instance.momentFilerEntity.also { entity -> entity.sortTypeEntity = it }
                    allFragment.refresh()
                }
            }.apply {
                setOnDismissListener {
                    val attributes = requireActivity().window.attributes
                    attributes.alpha = 1.0f
                    requireActivity().window.attributes = attributes
                }
                // Only the all-moments popup sets an explicit width, of 220dp.
                setPopWidth(220.dp.toInt())
            }
        }
        return allMomentPopupWindow!!
    }

    private fun getVideoMomentPopWindow(videoFragment: VideoFragment): PopupWindow {
        // Created once per set of pages and then reused. Later calls keep the videoFragment
        // captured on the first call after the pages were built.
        if (videoMomentPopupWindow == null) {
            videoMomentPopupWindow = FilterPopupWindow(
                requireContext(),
                VideoFilterManager.instance.videoSortList,
                VideoFilterManager.instance.videoFilter.sortTypeEntity
            ) {
                // A choice made while loading is rejected by restoring the stored video sort in
                // the popup.
                if (videoFragment.isRequesting) {
                    (videoMomentPopupWindow as FilterPopupWindow)
                        .notifyChoosePosition(VideoFilterManager.instance.videoFilter.sortTypeEntity)
                } else {
                    // The sort is stored before refresh so that the reload reads the new value.
                    VideoFilterManager.instance.videoFilter = VideoFilterManager.instance.videoFilter.also { entity -> entity.sortTypeEntity = it }
                    videoFragment.refresh()
                }
            }.apply {
                setOnDismissListener {
                    val attributes = requireActivity().window.attributes
                    attributes.alpha = 1.0f
                    requireActivity().window.attributes = attributes
                }
            }
        }
        return videoMomentPopupWindow!!
    }

    /**
     * Covers the case where the companion flag changed while this fragment was not visible.
     */
    override fun onResume() {
        super.onResume()

        // 监听返回至页面，重置指示器红点
        updateIndicatorText()
    }
}
