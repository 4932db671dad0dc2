/*
 * Hosts two moment feeds, all and video, in a ViewPager2 tied to a tab indicator.
 * getCurrentFragment maps the pager's index back to the pages list.
 */
package com.ralrofen.moment.ui.merge

import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.extend.bindTitle2Indicator
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.string
import com.ralrofen.moment.R
import com.shizhefei.view.indicator.RecyclerIndicatorView

/** The moments page with two inner pages: all moments and video moments. */
class All2VideoMomentFragment : BaseFragment() {
    /**
     * Index 0 is all moments and index 1 is video with key_moment_type 1. This order must match
     * the titles below, because getCurrentFragment indexes this list.
     */
    private val pages = listOf(AllFragment(), VideoFragment().apply { arguments = bundleOf("key_moment_type" to 1) })
    private var pager: ViewPager2? = null

    override fun getLayoutResId() = R.layout.fragment_all2video_moment

    override fun initView(root: View) {
        pager = root.findViewById<ViewPager2>(R.id.vp).apply {
            // Selected and unselected text sizes are both 15, so selection does not change tab
            // size.
            bindTitle2Indicator(root.findViewById<RecyclerIndicatorView>(R.id.indicatorView),
                listOf(string(com.ralrofen.common.R.string.moments_upper), string(R.string.label_videos)), pages,
                childFragmentManager, viewLifecycleOwner.lifecycle, unSelectColor = com.ralrofen.common.R.color.color_888888,
                itemLayout = com.ralrofen.common.R.layout.item_tab_title_fisrt_level, selectSize = 15, unSelectSize = 15)
        }
    }

    /** The inner page shown, or null before the view exists. */
    fun getCurrentFragment(): MomentListFragment? = pager?.let { pages[it.currentItem] }
}
