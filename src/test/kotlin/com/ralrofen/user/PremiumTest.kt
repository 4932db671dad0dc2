/*
 * Opens the premium screens through the app router rather than by class. open calls go with a
 * route, checks that the started intent names the expected activity, and then builds that activity
 * from the same intent so it gets the router's extras. One test makes a gold member through a
 * verified purchase and checks the days-left tip, the privilege list and the renew button. The
 * other checks the screen a free user lands on and its upgrade button.
 */
package com.ralrofen.user

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.router.go
import com.ralrofen.discover.Browse.waitFor
import com.ralrofen.payment.activity.MMPaymentActivity
import com.ralrofen.setting.await
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.user.activity.AuthorityActivity
import com.ralrofen.user.activity.AuthorityForNotGoldActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun signOut() = UserManager.getInstance().signOut()

    /** Opens the screen of route as the router starts it. */
    private fun <T : android.app.Activity> open(route: String, type: Class<T>): T {
        go(route)
        // Taking the intent also removes it from Robolectric's queue, so later checks see only
        // newer starts.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(type.name, started.component?.className)
        return Robolectric.buildActivity(type, started).setup().get()
    }

    @Test
    fun aGoldMemberSeesPrivilegesDaysLeftAndRenewsInTheStore() {
        if (signUp().userId.toInt() % 2 == 0) signUp() // odd ids are in the auto-renew group that shows the days left
        // Accepts a token only when it is paid- plus the product id, as in the verifyPurchase call
        // below.
        TestBackend.server.accounts.payment.store = { id, token -> token == "paid-$id" }
        await(ApiService.api.verifyPurchase(app.packageName, "gold_1m", "paid-gold_1m", "regular", ""))
        val a = open("/user/authority", AuthorityActivity::class.java)
        waitFor { a.findViewById<View>(R.id.tvActionBtn).isShown }
        // The regex allows 28 to 31 days, so the check holds whatever the length of the current
        // month.
        assertTrue(Regex("(28|29|30|31) DAYS LEFT").matches(a.findViewById<TextView>(R.id.tvGoldLeftDayTip).text))
        assertEquals(6, a.findViewById<RecyclerView>(R.id.rv_gold).adapter!!.itemCount)
        a.findViewById<View>(R.id.tvActionBtn).performClick()
        // The renew button starts a page by URL, which is read from the activity's own queue
        // rather than the application's.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(a).nextStartedActivity.dataString)
    }

    @Test
    fun aFreeUserLandsOnTheNotGoldScreenAndUpgradesFromIt() {
        signUp()
        val a = open("/user/AuthorityForNotGold", AuthorityForNotGoldActivity::class.java)
        waitFor { a.supportFragmentManager.fragments.isNotEmpty() }
        // The privilege list is inside the first fragment; its first row must be the topic chat
        // rooms entry.
        val list = a.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(com.ralrofen.common.R.id.rvList)
        assertEquals("Topic chat rooms", (list.row(0).findViewById<TextView>(R.id.tvTitle)).text)
        a.findViewById<View>(R.id.bt_upgrade).performClick()
        assertEquals(MMPaymentActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
