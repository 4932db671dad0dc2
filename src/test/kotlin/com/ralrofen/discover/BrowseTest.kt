/*
 * Robolectric tests of the browse page, run against the test backend. Each test signs up users in
 * a country of its own and signs in one more user whose filter holds only that country. It then
 * opens the main tabs on the browse page through Browse.open and works the list, the filter
 * screen, the sort popup and paging through their views. Every wait goes through waitFor, which
 * advances the main looper's clock until a condition holds, so clicks and backend answers settle
 * before each assert.
 */
package com.ralrofen.discover

import android.app.Application
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.SearchFilterManager
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.dialog.RateUsDialog
import com.ralrofen.common.manager.SearchListUserProfileManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.router.CompPayment
import com.ralrofen.common.router.CompUser
import com.ralrofen.discover.Browse.call
import com.ralrofen.discover.Browse.open
import com.ralrofen.discover.Browse.signIn
import com.ralrofen.discover.Browse.signUp
import com.ralrofen.discover.Browse.waitFor
import com.ralrofen.discover.activity.SearchFilterActivity
import com.ralrofen.discover.dialog.ViewedMeDialog
import com.ralrofen.setting.withText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * A country id built from nanoTime is unique to each test instance, so users made by other
     * tests never show in this list. That is what lets the exact name lists below hold.
     */
    private val country = "c${System.nanoTime()}"

    /**
     * Runs after every test, so the user that signIn put into UserManager does not carry over into
     * the next test.
     */
    @After
    fun signOut() = UserManager.getInstance().signOut()

    @Test
    fun browseListsUsersAndOpensTheTappedOneInTheProfile() {
        // Three named users in the test's country. The signed-in user is made after them and does
        // not appear in the expected list, which keeps sign-up order.
        listOf("Ann", "Bea", "Cid").forEach { signUp("username" to it, "countryId" to country) }
        signIn(signUp("countryId" to country), country)
        val (_, page) = open()
        // names drops rows whose userId starts with "-", so non-user rows in the adapter do not
        // change this comparison.
        assertEquals(listOf("Ann", "Bea", "Cid"), Browse.names(page))
        // Makes the profile path resolve to an activity, so tapping a row leaves an intent the
        // shadow application records.
        Browse.screenOrStandIn(CompUser.UserProfile.PATH)
        // Position 1 is the second row, Bea. The intent must carry that index, and the shared
        // profile list must hold Bea at the same index.
        Browse.tapRow(Browse.list(page), 1)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val profile = shadowOf(app).nextStartedActivity
        assertEquals(1, profile.getIntExtra(CompUser.UserProfile.PROFILE_IN_LIST_INDEX, -1))
        assertEquals("Browse", profile.getStringExtra(CompUser.UserProfile.PAGE_FROM))
        // The profile screen can page through this shared list, so the tapped index has to point
        // at the same user here as in the browse rows.
        assertEquals("Bea", SearchListUserProfileManager.getInstance().listUserEntities.value!![1].username)
    }

    @Test
    fun filterNarrowsTheList() {
        // Loads the profile options first, because the filter screen finds the "Single" choice by
        // its text, and that text comes from these options.
        TypeConfig.instance.updateTypeConfig(call(ApiService.api.getProfileOption()))
        // Young passes both the age limit and the marital pick. Wed fails only on marital (16),
        // and Old fails only on age (45). A final list of just Young therefore shows that both
        // conditions apply.
        signUp("username" to "Young", "age" to 25, "marital" to 1, "countryId" to country)
        signUp("username" to "Wed", "age" to 25, "marital" to 16, "countryId" to country)
        signUp("username" to "Old", "age" to 45, "marital" to 1, "countryId" to country)
        signIn(signUp("countryId" to country), country)
        val (_, page) = open()
        assertEquals(listOf("Young", "Wed", "Old"), Browse.names(page))
        page.requireView().findViewById<android.view.View>(R.id.vFilter).performClick()
        // The click only records a started intent. Building the activity from that intent is what
        // puts the filter screen up to be worked.
        val filter = Robolectric.buildActivity(SearchFilterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().window.decorView
        filter.findViewWithTag<EditText>("maxAge").setText("30")
        // The marital status is picked by its name from the profile options.
        filter.withText("Single").performClick()
        filter.findViewWithTag<Button>("save").performClick()
        waitFor { Browse.names(page) == listOf("Young") }
        // "Single" is stored as marital 1, the value Young and Old were given at sign-up.
        assertEquals(1, SearchFilterManager.getInstance().searchFilterEntity.marital)
    }

    @Test
    fun pullToRefreshRebuildsTheFirstPageOfAFreeUserWithItsBanner() = TestBackend.noCrash {
        // Ten other users plus the signed-in one give a first page long enough to reach index 8,
        // where a non-user row is expected.
        repeat(10) { signUp("countryId" to country) }
        signIn(signUp("countryId" to country), country)
        val (_, page) = open()
        val refresh = page.requireView().findViewById<SmartRefreshLayout>(R.id.srl_content)
        fun rows() = (Browse.list(page).adapter as com.ralrofen.discover.adapter.SearchListAdapter).data.map { it.userId }
        val first = rows()
        // Row 8 has an id starting with "-", so it is not a user. This is the banner that a free
        // user's first page carries.
        assertTrue(first[8].startsWith("-"))
        // Waits until the layout is idle, so that autoRefresh starts a new refresh rather than
        // meeting the initial load still running.
        waitFor { refresh.state == RefreshState.None }
        refresh.autoRefresh()
        // Waiting for the state to leave None and then return to it spans one whole refresh.
        // Checking for None alone would pass before the refresh had begun.
        waitFor { refresh.state != RefreshState.None }
        waitFor { refresh.state == RefreshState.None }
        // The rebuilt first page must equal the first load exactly, with the banner at the same
        // position.
        assertEquals(first, rows())
    }

    @Test
    fun freeUsersGoldSortGoesToUpgrade() {
        signUp("countryId" to country)
        signIn(signUp("countryId" to country), country)
        val (_, page) = open()
        // Gives the payment path an activity, so the tap below leaves a readable intent.
        Browse.screenOrStandIn(CompPayment.MMPayment.PATH)
        page.requireView().findViewById<android.view.View>(R.id.iv_filter_sort).performClick()
        val popup = shadowOf(app).latestPopupWindow
        // Index of the first sort order that needs gold. tapRow then taps that row of the popup's
        // list.
        val gold = SearchFilterManager.getInstance().searchOrders.indexOfFirst { it.needGold }
        Browse.tapRow(popup.contentView.findViewById(R.id.rvSortBy), gold)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The upgrade screen is asked for with this source string.
        assertEquals("Browse_Advanced_Filters_Banner", shadowOf(app).nextStartedActivity.getStringExtra(CompPayment.Payment.PAYMENT_OPEN_FROM))
        // The sort order stays unset, so the free user's tap does not change the filter.
        assertNull(SearchFilterManager.getInstance().searchFilterEntity.filterSortEntity)
    }

    @Test
    fun viewersOfMyProfileShowAfterFortyUsersAndRateUsOnThePageAfter() {
        val me = signUp("countryId" to country)
        // Forty-one other users, enough to fill the pages that the load-mores below fetch.
        val users = (1..41).map { signUp("countryId" to country) }
        // The first four users each view my profile while signed in as themselves. The viewers
        // dialog title is then expected to count 4.
        users.take(4).forEach {
            UserManager.getInstance().setUser(it)
            call(ApiService.api.getProfileInfo(me.userId))
        }
        // Signs me back in, since the loop above left the last viewer in UserManager.
        signIn(me, country)
        val (_, page) = open()
        val refresh = page.requireView().findViewById<SmartRefreshLayout>(R.id.srl_content)
        val rows = Browse.list(page).adapter!!
        // Two load-mores bring in pages 2 and 3. A growing item count marks the arrival of each
        // page.
        repeat(2) {
            val before = rows.itemCount
            waitFor { refresh.state == RefreshState.None }
            refresh.autoLoadMore()
            waitFor { rows.itemCount > before }
            // The viewers are asked for once page 2 is in; page 3 shows them only if they are back.
            if (it == 0) waitFor { (page.javaClass.getDeclaredField("viewedMeList").apply { isAccessible = true }.get(page) as List<*>).size >= 4 }
        }
        // The viewers dialog shows once page 3 is in.
        waitFor { ShadowDialog.getLatestDialog() is ViewedMeDialog }
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text
        // The title is the string resource formatted with the viewer count, 4.
        assertEquals(app.getString(com.ralrofen.common.R.string.viewed_me_title, 4), title)
        waitFor { refresh.state == RefreshState.None }
        // One further page after the viewers dialog brings up the rate-us dialog.
        refresh.autoLoadMore()
        waitFor { ShadowDialog.getLatestDialog() is RateUsDialog }
    }
}
