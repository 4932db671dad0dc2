/*
 * Builds a tab bar for the discover sub pages and shows one page at a time in discoverContainer.
 * initView turns each route in SUB_PAGES into a fragment and adds a tab whose click writes that
 * route to PageManger's subPage. It reuses a fragment the child fragment manager already holds
 * under that route's tag. Observing subPage drives show, which hides the other added pages, shows
 * or adds the chosen one and recolors the tabs.
 */
package com.ralrofen.discover.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.common.manager.PageManger
import com.ralrofen.discover.R
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color

/**
 * The discover main page: its sub pages (spark, browse) as tabs. PageManger.subPage selects the
 * one shown; a sub page whose route has no screen registered gets no tab.
 */
class TabDiscoverFragment : BaseFragment() {
    /**
     * Route to page, in SUB_PAGES order; holds only routes that resolved to a fragment, so it is
     * also the set of routes show accepts.
     */
    private val pages = linkedMapOf<String, Fragment>()
    private val tabs = mutableMapOf<String, TextView>()

    override fun getLayoutResId() = R.layout.fragment_tab_discover

    override fun initView(root: View) {
        val tabBar = root.findViewById<LinearLayout>(R.id.discoverTabBar)
        // A route whose tag lookup and navigation both give no Fragment is skipped by
        // return@forEach, so it gets neither a page nor a tab.
        SUB_PAGES.forEach { (route, title) ->
            val page = childFragmentManager.findFragmentByTag(route)
                ?: ARouter.getInstance().build(route).navigation() as? Fragment ?: return@forEach
            pages[route] = page
            val tab = layoutInflater.inflate(R.layout.item_main_tab, tabBar, false) as TextView
            tab.setText(title)
            // The tab only writes subPage; the observer below is the single path that switches
            // pages.
            tab.click { PageManger.getInstance().subPage.value = route }
            tabBar.addView(tab)
            tabs[route] = tab
        }
        PageManger.getInstance().subPage.observe(viewLifecycleOwner) { show(it) }
        // When subPage holds none of the resolved routes, null included, the first page is shown
        // directly without writing subPage.
        if (PageManger.getInstance().subPage.value !in pages) pages.keys.firstOrNull()?.let { show(it) }
    }

    private fun show(route: String) {
        // An unknown route leaves the current page as it is.
        val page = pages[route] ?: return
        val transaction = childFragmentManager.beginTransaction()
        // Every other added page is hidden in the same transaction, so at most one page is
        // visible.
        pages.values.forEach { if (it !== page && it.isAdded) transaction.hide(it) }
        // The route is the tag, so findFragmentByTag in initView finds this page again when the
        // view is rebuilt.
        if (page.isAdded) transaction.show(page) else transaction.add(R.id.discoverContainer, page, route)
        // Runs the transaction at once and does not throw if state was already saved.
        transaction.commitNowAllowingStateLoss()
        tabs.forEach { (r, tab) ->
            tab.setTextColor(color(if (r == route) com.ralrofen.common.R.color.text_theme else com.ralrofen.common.R.color.text_sub_theme))
        }
    }

    companion object {
        /**
         * This order sets the tab order and which page is the fallback.
         */
        val SUB_PAGES = listOf(
            "/spark/spark" to R.string.discover_tab_spark,
            "/discover/browse" to R.string.discover_tab_browse,
        )
    }
}
