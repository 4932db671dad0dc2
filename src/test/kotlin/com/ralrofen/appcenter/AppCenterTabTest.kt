/*
 * Drives the app center tab of MainTabActivity against the stub backend and checks both its views
 * and what the stub recorded. Each test calls signUp, opens the tab through open(), which selects
 * the page in PageManger before building the activity and waits for the app list, then acts
 * through the UI: adding, sorting and opening a mini app, reordering and deleting in the edit
 * screen, the drift bottle badge, and the companion dot with the moments sort popup.
 */
package com.ralrofen.appcenter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.MomentFilterManager
import com.ralrofen.common.manager.PageManger
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.main.MainTabActivity
import com.ralrofen.module_center.EditAppCenterActivity
import com.ralrofen.module_center.R
import com.ralrofen.module_center.TabAppCenter
import com.ralrofen.module_center.bottle.DriftBottleActivity
import com.ralrofen.module_center.discreet.DiscreetIconsActivity
import com.ralrofen.moment.ui.merge.All2VideoMomentFragment
import com.ralrofen.setting.all
import com.ralrofen.setting.await
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.setting.withText
import com.shizhefei.view.indicator.RecyclerIndicatorView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppCenterTabTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so it reads the last user in the stub's users map at each use and follows the
     * latest signUp.
     */
    private val me get() = TestBackend.server.accounts.users.values.last().userId

    /** The app center page of the main screen, once its lists are loaded. */
    private fun open(): TabAppCenter {
        PageManger.getInstance().subPage.value = ""
        // Set before the activity is built so that it opens on the app center tab; the fragment is
        // then found by that route as its tag.
        PageManger.getInstance().mainPage.value = "/tabAppCenter/appCenter"
        val main = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        val tab = main.supportFragmentManager.findFragmentByTag("/tabAppCenter/appCenter") as TabAppCenter
        // Waits until the app list has an adapter before the tests read rows from it.
        TestBackend.idleUntil { tab.view?.findViewById<RecyclerView>(R.id.app_list)?.adapter != null }
        return tab
    }

    private fun list(tab: TabAppCenter, id: Int) = tab.requireView().findViewById<RecyclerView>(id)

    private fun titles(tab: TabAppCenter, id: Int) = list(tab, id).let { l -> (0 until l.adapter!!.itemCount).map { l.row(it).findViewById<TextView>(R.id.appTitle).text.toString() } }

    @After
    fun backToDiscover() {
        // Puts the main page back so a MainTabActivity built later opens on the discover tab.
        PageManger.getInstance().mainPage.value = "/discover/tabDiscover"
    }

    @Test
    fun addAMiniAppSortByPopularityAndOpenIt() {
        // Three other users each save app 39 before the user under test signs up, so that app has
        // users to count when sorting by popularity.
        repeat(3) { signUp(); await(ApiService.api.updateAppCenter("39")) }
        signUp()
        val tab = open()
        assertEquals("Discreet Icons", titles(tab, R.id.app_list)[0])
        list(tab, R.id.app_list).row(0).findViewById<View>(R.id.add).performClick()
        TestBackend.idleUntil { titles(tab, R.id.my_app_list) == listOf("Discreet Icons") }
        assertEquals(listOf(46), TestBackend.server.appCenter.myApps[me])
        tab.requireView().findViewById<View>(R.id.btn).performClick()
        // The sort popup's second row; after it the app list is expected to start with Keep Body
        // Shape.
        shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(com.ralrofen.common.R.id.rvSortBy).row(1).performClick()
        assertEquals("Keep Body Shape", titles(tab, R.id.app_list)[0])
        list(tab, R.id.my_app_list).row(0).performClick()
        assertEquals(DiscreetIconsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun editedOrderIsSavedAndKeptAfterReload() {
        signUp()
        await(ApiService.api.updateAppCenter("46,44,45"))
        val tab = open()
        tab.requireView().findViewById<View>(R.id.edit).performClick()
        val edit = Robolectric.buildActivity(EditAppCenterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val rows = edit.findViewById<RecyclerView>(R.id.recycler)
        (rows.adapter as EditAppCenterActivity.MyAppCenterAdapter).apply { onItemMove(0, 1); onItemMove(1, 2); onClearView() }
        // Worked order: 46,44,45 after moving 0 to 1 is 44,46,45, after moving 1 to 2 is 44,45,46,
        // and deleting row 1 leaves 44,46, the list checked after saving.
        rows.row(1).findViewById<View>(R.id.appDelete).performClick()
        edit.toolbar.withText("SAVE").performClick()
        // Waits for the edit screen to finish after SAVE before checking the tab and the stub.
        TestBackend.idleUntil { edit.isFinishing }
        assertEquals(listOf(44, 46), TestBackend.server.appCenter.myApps[me])
        assertEquals(listOf("Moments and videos", "Discreet Icons"), titles(tab, R.id.my_app_list))
        // A second open() builds a new MainTabActivity that loads the list again, so the order has
        // to come from the stub.
        assertEquals(listOf("Moments and videos", "Discreet Icons"), titles(open(), R.id.my_app_list))
    }

    @Test
    fun driftBottleCountsShowOnTheAppCenterTab() {
        signUp()
        val tab = open()
        val at = titles(tab, R.id.app_list).indexOf("Drift Bottle")
        list(tab, R.id.app_list).row(at).performClick()
        Robolectric.buildActivity(DriftBottleActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // A free user's day: 3 throws and 5 picks left, nothing on the beach.
        TestBackend.idleUntil { list(tab, R.id.app_list).row(at).findViewById<TextView>(R.id.newTips).let { it.isShown && it.text.toString() == "8" } }
        // The first indicator tab shows the same count as the badge, at the end of its label.
        val first = tab.toolbar.all().filterIsInstance<RecyclerIndicatorView>().single().tabs.getChildAt(0) as TextView
        assertTrue(first.text.endsWith(" 8"))
    }

    @Test
    fun companionRedDotAndMomentsSortPopup() {
        signUp()
        SharedPreferenceUtil.put("show_companion_new", false)
        val tab = open()
        val tabs = tab.toolbar.all().filterIsInstance<RecyclerIndicatorView>().single().tabs
        val companion = tabs.getChildAt(2) as TextView
        assertEquals("COMPANION", companion.text)
        // Index 2 of the relative drawables is the end one, where the tab's dot sits until the tab
        // is clicked.
        assertNotNull(companion.compoundDrawablesRelative[2])
        companion.performClick()
        assertNull(companion.compoundDrawablesRelative[2])
        tabs.getChildAt(3).performClick()
        // Tab 3 opens the moments page; the sort button is used only after its current page has
        // finished requesting.
        TestBackend.idleUntil { tab.childFragmentManager.fragments.filterIsInstance<All2VideoMomentFragment>().singleOrNull()?.getCurrentFragment()?.isRequesting == false }
        tab.toolbar.all().last { it is android.widget.ImageView }.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(com.ralrofen.common.R.id.rvSortBy).row(1).performClick()
        assertEquals("2", MomentFilterManager.instance.momentFilerEntity.sortTypeEntity.value)
    }
}
