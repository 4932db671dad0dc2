/*
 * Hosts a swipeable set of moment feeds. There is always an all-moments tab, and a video tab is
 * added when the moment_need_video_tab flag is on. initView sets up the toolbar, fills the
 * fragment list, binds the pager to the tab indicator and then wires a filter button. That button
 * sits in the toolbar when there is no video tab, or beside the indicator when there is. Tapping
 * it opens a cached sort popup for the current tab and dims the window until it closes. Picking an
 * option writes the sort index into the shared filter manager singleton and refreshes that tab's
 * fragment.
 */
package com.ralrofen.moment.center

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.data.MomentFilterManager
import com.ralrofen.common.data.VideoFilterManager
import com.ralrofen.common.dialog.FilterPopupWindow
import com.ralrofen.common.extend.bindTitle2Indicator
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.boolean
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.gone
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.moment.R
import com.ralrofen.moment.ui.merge.AllFragment
import com.ralrofen.moment.ui.merge.VideoFragment
import com.shizhefei.view.indicator.RecyclerIndicatorView

/**
 * 废弃啦
 */
@Deprecated("又废弃了,")
class AppCenterMomentActivity : BaseActivity() {
    private val viewPager: ViewPager2 by bind(R.id.vp)
    private val indicatorView: RecyclerIndicatorView by bind(R.id.indicatorView)
    private val indicatorViewContainer: LinearLayout by bind(R.id.indicatorViewContainer)
    private val indicatorFilter: ImageView by bind(R.id.indicatorViewFilter)
    /**
     * Pager pages in order; a page's index here is its pager position and must line up with the
     * same index in titleList.
     */
    private val fragments = mutableListOf<BaseFragment>()
    /**
     * Built from the same flag as initFragments, so after setup both lists have one or two entries
     * each. The click handlers refuse to act if the sizes differ.
     */
    private val titleList by lazy {
        mutableListOf<String>().apply {
            add(string(com.ralrofen.common.R.string.moments_upper))
            if (boolean(com.ralrofen.common.R.bool.moment_need_video_tab))
                add(string(R.string.label_videos))
        }
    }
    /**
     * Only created when the video tab is off; otherwise it stays null and nothing is added to the
     * toolbar.
     */
    private var toolbarFilter: View? = null
    /**
     * Sent to every fragment under key_profile_id.
     */
    private var profileId: Int = 0
    /**
     * Built on the first filter tap and reused on later taps, so the list and callback are set up
     * once.
     */
    internal var allMomentPopupWindow: PopupWindow? = null
    internal var videoMomentPopupWindow: PopupWindow? = null

    override val layoutId: Int
        get() = R.layout.activity_center_moment

    override fun initView() {
        toolbar.left(resId = com.ralrofen.common.R.drawable.icon_back).click {
            finish()
        }
        // The title text depends on whether the video tab exists and is uppercased before display.
        toolbar.center(
            (if (toolbar.boolean(com.ralrofen.common.R.bool.moment_need_video_tab)) {
                string(com.ralrofen.common.R.string.app_center_moment_videos_title)
            } else {
                string(com.ralrofen.common.R.string.app_center_moment_title)
            }).uppercase()
        )
        // With no video tab the filter lives in the toolbar; with it, initIndicatorFilter shows
        // the indicator-side button instead.
        if (toolbar.boolean(com.ralrofen.common.R.bool.moment_need_video_tab).not()) {
            initToolbarFilter()
            toolbarFilter?.let { filterView ->
                toolbar.right(view = filterView)
            }
        }
        // Fragments must be filled before initViewPager hands them to the indicator binding.
        initFragments()
        initViewPager()
        initIndicatorFilter()
    }

    @SuppressLint("InflateParams")
    private fun initToolbarFilter() {
        // Inflated without a parent, so layout params are set by hand below.
        toolbarFilter = LayoutInflater.from(this).inflate(
            R.layout.layout_moment_filter,
            null,
            false
        ).also {
            it.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // With the video tab off only the AllFragment exists, so the cast of the current page
            // holds.
            it.click { filterView ->
                if (titleList.size != fragments.size) return@click
                // The button's screen position anchors the popup just under it.
                val location = IntArray(2)
                filterView.getLocationOnScreen(location)
                (fragments[viewPager.currentItem] as AllFragment)
                    .let { allFragment ->
                        showAllPopLogic(allFragment, filterView, location)
                    }
            }
        }
    }

    private fun initIndicatorFilter() {
        if (boolean(com.ralrofen.common.R.bool.moment_need_video_tab)) {
            indicatorViewContainer.visible()
            indicatorFilter.click { filterView ->
                if (titleList.size != fragments.size) return@click
                val location = IntArray(2)
                filterView.getLocationOnScreen(location)
                // Picks the popup matching the current page's fragment type; any other type is
                // ignored.
                when (val fragment = fragments[viewPager.currentItem]) {
                    is AllFragment -> {
                        showAllPopLogic(fragment, filterView, location)
                    }
                    is VideoFragment -> {
                        showVideoPopLogic(fragment, filterView, location)
                    }
                }
            }
        } else {
            // Without a video tab the whole indicator row is hidden.
            indicatorViewContainer.gone()
        }
    }

    private fun showAllPopLogic(allFragment: AllFragment, filterView: View, location: IntArray) {
        // No popup is shown while the fragment is still loading, so the sort cannot change
        // mid-request.
        if (allFragment.isRequesting) {
            return
        }
        // The popup's y is the button top plus its height minus 10dp, so it overlaps the button's
        // lower edge. For example, a top of 200px and a height of 120px at 3x density give 200 +
        // 120 − 30 = 290.
        getAllMomentPopWindow(allFragment).showAtLocation(
            filterView,
            Gravity.NO_GRAVITY,
            location[0],
            location[1] + filterView.measuredHeight - 10.dp2Px(),
        )
        // Dims the activity to 0.9; the popup's dismiss listener sets it back to 1.0.
        window.attributes = window.attributes.apply {
            alpha = 0.9f
        }
    }

    private fun getAllMomentPopWindow(
        allFragment: AllFragment
    ): PopupWindow {
        // The callback keeps the fragment passed on this first call.
        if (allMomentPopupWindow == null) {
            allMomentPopupWindow =
                FilterPopupWindow(
                    this,
                    MomentFilterManager.getInstance().momentSortList,
                    MomentFilterManager.getInstance().momentFilerEntity.sortTypeEntity, { dataIndex ->
                        if (allFragment.isRequesting.not()) {
                            // The chosen index goes into the singleton filter entity before
                            // refresh, so the manager holds the new sort.
                            MomentFilterManager.getInstance().apply {
                                momentFilerEntity = momentFilerEntity.apply {
                                    sortTypeEntity = dataIndex
                                }
                            }
                            // If a request is already running, the else branch resets the popup's
                            // highlight to the stored index instead.
                            allFragment.refresh()
                        } else {
                            (allMomentPopupWindow as FilterPopupWindow).notifyChoosePosition(
                                MomentFilterManager.getInstance().momentFilerEntity.sortTypeEntity
                            )
                        }
                    }
                ).apply {
                    setOnDismissListener {
                        window.attributes = window.attributes.apply {
                            alpha = 1.0f
                        }
                    }
                }
        }
        // Never null here, because the branch above assigns it on first use.
        return allMomentPopupWindow!!
    }

    private fun showVideoPopLogic(fragment: VideoFragment, filterView: View, location: IntArray) {
        // Same guard as the all-moments path, using the video fragment's loading state.
        if (fragment.isRequesting) {
            return
        }
        // Same placement and 10dp overlap as the all-moments popup.
        getVideoMomentPopWindow(fragment).showAtLocation(
            filterView,
            Gravity.NO_GRAVITY,
            location[0],
            location[1] + filterView.measuredHeight - 10.dp2Px(),
        )
        window.attributes = window.attributes.apply {
            alpha = 0.9f
        }
    }

    private fun getVideoMomentPopWindow(
        fragment: VideoFragment
    ): PopupWindow {
        // Mirrors the all-moments popup but reads and writes VideoFilterManager's videoFilter.
        if (videoMomentPopupWindow == null) {
            videoMomentPopupWindow =
                FilterPopupWindow(
                    this,
                    VideoFilterManager.getInstance().videoSortList,
                    VideoFilterManager.getInstance().videoFilter.sortTypeEntity, { dataIndex ->
                        if (fragment.isRequesting.not()) {
                            VideoFilterManager.getInstance().apply {
                                videoFilter = videoFilter.apply {
                                    sortTypeEntity = dataIndex
                                }
                            }
                            fragment.refresh()
                        } else {
                            (videoMomentPopupWindow as FilterPopupWindow).notifyChoosePosition(
                                VideoFilterManager.getInstance().videoFilter.sortTypeEntity
                            )
                        }
                    }
                ).apply {
                    setOnDismissListener {
                        window.attributes = window.attributes.apply {
                            alpha = 1.0f
                        }
                    }
                }
        }
        return videoMomentPopupWindow!!
    }

    private fun initFragments() {
        // Cleared so a repeat call does not append duplicate pages.
        fragments.clear()
        AllFragment().apply {
            arguments = bundleOf("key_profile_id" to profileId)
            // On a parent page change request, the pager jumps to this fragment's index unless the
            // current page is already an AllFragment.
            appendParentPageChange {
                if (fragments[viewPager.currentItem] is AllFragment) return@appendParentPageChange
                viewPager.currentItem = fragments.indexOf(this)
            }
        }.let { allFragment ->
            fragments.add(allFragment)
        }
        if (boolean(com.ralrofen.common.R.bool.moment_need_video_tab)) {
            VideoFragment().apply {
                // Same profile id as the all tab, plus key_moment_type 1.
                arguments = bundleOf("key_profile_id" to profileId, "key_moment_type" to 1)
                appendParentPageChange {
                    if (fragments[viewPager.currentItem] is AllFragment) return@appendParentPageChange
                    viewPager.currentItem = fragments.indexOf(this)
                }
            }.let {
                fragments.add(it)
            }
        }
    }

    private fun initViewPager() {
        // Pairs titles and fragments by index, with the same 15 text size for selected and
        // unselected tabs.
        viewPager.bindTitle2Indicator(
            indicatorView,
            titleList,
            fragments,
            supportFragmentManager,
            lifecycle,
            unSelectColor = com.ralrofen.common.R.color.color_888888,
            itemLayout = com.ralrofen.common.R.layout.item_tab_title_fisrt_level,
            selectSize = 15,
            unSelectSize = 15
        )
    }
}
