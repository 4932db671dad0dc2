/*
 * Checks the coins-spent log. The third signed-up user buys coins, spends them on two other
 * profiles, and then the first profile is deleted on the server before CoinsSpentRecordActivity
 * opens. Rows are checked newest first. Tapping a row's link opens the profile only while that
 * account still exists; for the deleted account a toast shows and no activity starts.
 */
package com.ralrofen.user

import android.app.Application
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.router.CompUser
import com.ralrofen.discover.Browse
import com.ralrofen.discover.Browse.waitFor
import com.ralrofen.setting.await
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.user.activity.CoinsSpentRecordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CoinsSpentTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun signOut() = UserManager.getInstance().signOut()

    /**
     * Taps the first clickable span in the row's content text, which is how the tests reach the
     * profile link.
     */
    private fun tap(row: android.view.View) = row.findViewById<TextView>(R.id.tvContent).let {
        (it.text as Spanned).getSpans(0, it.length(), ClickableSpan::class.java)[0].onClick(it)
    }

    @Test
    fun theLogListsCoinsSpentAndOpensTheProfilesStillThere() {
        val gone = signUp()
        val bea = signUp()
        // The third sign-up becomes the signed-in spender; the first two only receive coins.
        signUp()
        // Accepts a token only when it is paid- followed by the product id, which matches the
        // token sent below.
        TestBackend.server.accounts.payment.store = { id, token -> token == "paid-$id" }
        await(ApiService.api.verifyCoinPurchase(app.packageName, "o-1", "special_coin_5", "paid-special_coin_5"))
        // Sent without a coins argument; the log shows this spend as -1 coin.
        await(ApiService.api.userCoins(gone.userId))
        await(ApiService.api.userCoins(bea.userId, coins = 2))
        TestBackend.server.accounts.delete(TestBackend.server.accounts.users[gone.userId]!!)

        val a = Robolectric.buildActivity(CoinsSpentRecordActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(com.ralrofen.common.R.id.rv_list)
        // There are two rows, one per spend, and the newer spend of 2 coins is on top.
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("-2 coins", list.row(0).findViewById<TextView>(R.id.tvCoins).text)
        assertEquals("-1 coin", list.row(1).findViewById<TextView>(R.id.tvCoins).text)
        Browse.screenOrStandIn(CompUser.UserProfile.PATH)
        tap(list.row(0))
        assertEquals(bea.userId, shadowOf(app).nextStartedActivity.getStringExtra(CompUser.UserProfile.PROFILE_USER_ID))
        tap(list.row(1))
        assertEquals("This user is unavailable", ShadowToast.getTextOfLatestToast())
        // Nothing was started for the deleted account.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
