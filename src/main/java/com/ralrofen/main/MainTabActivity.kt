package com.ralrofen.main

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.common.R
import com.ralrofen.common.manager.ItemsCacheManager
import com.ralrofen.common.manager.PageManger
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.color
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts the main pages as tabs. PageManger.mainPage selects the page shown; a page whose route
 * has no screen registered gets no tab.
 */
class MainTabActivity : BaseActivity() {
    private val tabBar: LinearLayout by bind(R.id.mainTabBar)

    private val pages = linkedMapOf<String, Fragment>()
    private val tabs = mutableMapOf<String, TextView>()

    override fun getLayoutId() = R.layout.activity_main_tab

    override fun initView() {
        ItemsCacheManager.getInstance().loadBlockReasons()
        MAIN_PAGES.forEach { (route, title) ->
            val page = supportFragmentManager.findFragmentByTag(route)
                ?: ARouter.getInstance().build(route).navigation() as? Fragment ?: return@forEach
            pages[route] = page
            val tab = layoutInflater.inflate(R.layout.item_main_tab, tabBar, false) as TextView
            tab.setText(title)
            tab.click { PageManger.getInstance().mainPage.value = route }
            tabBar.addView(tab)
            tabs[route] = tab
        }
        PageManger.getInstance().mainPage.observe(this) { route ->
            // A route that another page serves here becomes that page, whose sub pages then follow.
            SERVED_BY[route]?.let { PageManger.getInstance().mainPage.value = it } ?: show(route)
        }
        if (PageManger.getInstance().mainPage.value == null) pages.keys.firstOrNull()?.let { show(it) }
        registerEventBus()
    }

    private fun show(route: String) {
        val page = pages[route] ?: return
        val transaction = supportFragmentManager.beginTransaction()
        pages.values.forEach { if (it !== page && it.isAdded) transaction.hide(it) }
        if (page.isAdded) transaction.show(page) else transaction.add(R.id.mainContainer, page, route)
        transaction.commitNowAllowingStateLoss()
        tabs.forEach { (r, tab) -> tab.setTextColor(color(if (r == route) R.color.text_theme else R.color.text_sub_theme)) }
    }

    /** The pride-month badge claimed from here: its celebration plays over this screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLightUpPrideMonth(event: com.ralrofen.common.event.LightUpPrideMonthEvent) {
        if (event.openFrom == "KEY_OPEN_FROM_MAIN") com.ralrofen.common.dialog.GetPrideMonthSuccessPopWindow(this).showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    companion object {
        val MAIN_PAGES = listOf(
            "/discover/tabDiscover" to R.string.main_tab_discover,
            "/tabAppCenter/appCenter" to R.string.main_tab_app_center,
            "/message/tabMessage" to R.string.main_tab_message,
        )

        /** Main-page routes the code names whose tabs sit on another page here: moments and blogs on the app center. */
        val SERVED_BY = mapOf("/moment/momentTab" to "/tabAppCenter/appCenter")
    }
}
