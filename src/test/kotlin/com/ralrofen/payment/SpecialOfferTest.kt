/*
 * Tests the purchase paths of BuySpecialOffActivity. BasePaymentActivity.newBillingClient is a
 * replaceable factory. When paid is true, the test swaps in TestStore so purchases complete, and
 * the @After hook puts the saved factory back. The server's payment.store lambda decides whether a
 * purchase token verifies. Coin balances and the offer's canBuy flag are checked afterwards.
 */
package com.ralrofen.payment

import android.content.Intent
import android.view.View
import com.android.billingclient.api.TestStore
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.SpecialOfferManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.payment.activity.BasePaymentActivity
import com.ralrofen.payment.activity.BuySpecialOffActivity
import com.ralrofen.payment.activity.MMPaymentActivity
import com.ralrofen.payment.dialog.BuySpecialOfferSuccessDialog
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.signUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SpecialOfferTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * JUnit makes a new instance for each test, so this captures the factory as it stands before
     * that test swaps it.
     */
    private val appStore = BasePaymentActivity.newBillingClient

    @After
    fun appStoreAgain() {
        // The factory is set on the class, not on this instance, so a swap would otherwise carry
        // into later tests.
        BasePaymentActivity.newBillingClient = appStore
    }

    private fun open(paid: Boolean): BuySpecialOffActivity {
        // Without paid, the app's own factory stays in place and a buy ends unpaid.
        if (paid) BasePaymentActivity.newBillingClient = { _, l -> TestStore(l) }
        val a = Robolectric.buildActivity(BuySpecialOffActivity::class.java, Intent(app, BuySpecialOffActivity::class.java)).setup().get()
        // The buy button appears only once the offer has loaded.
        TestBackend.idleUntil { a.findViewById<View>(R.id.tvBuy).isShown }
        return a
    }

    @Test
    fun theOfferShowsAndABuyEndsUnpaidWithNoCoins() {
        signUp()
        val a = open(paid = false)
        a.findViewById<View>(R.id.tvBuy).performClick()
        // Idling the main looper runs the work posted by the tap. The screen must still be open
        // afterwards.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(a.isFinishing)
        // The server keys users by the client's userId.
        val me = TestBackend.server.accounts.users[UserManager.getInstance().user!!.userId]!!
        // null rather than 0, because no coin entry is ever made for this user.
        assertEquals(null, TestBackend.server.accounts.payment.coins[me])
    }

    @Test
    fun aVerifiedPurchaseAddsTheCoinsAndShowsSuccess() {
        signUp()
        // The store accepts a token only if it starts with "paid-", the lambda's id and "-".
        TestBackend.server.accounts.payment.store = { id, token -> token.startsWith("paid-$id-") }
        open(paid = true).findViewById<View>(R.id.tvBuy).performClick()
        TestBackend.idleUntil { latestDialog is BuySpecialOfferSuccessDialog }
        val me = TestBackend.server.accounts.users[UserManager.getInstance().user!!.userId]!!
        // A verified offer adds 5 coins. The offer is then marked as no longer buyable.
        assertEquals(5, TestBackend.server.accounts.payment.coins[me])
        assertFalse(SpecialOfferManager.getInstance().getSpecialOffLiveData().value!!.canBuy)
    }

    @Test
    fun anUnverifiedPurchaseAddsNoCoinsAndUpgradeLeadsToTheSubscription() {
        signUp()
        // Every token is rejected, so the purchase completes in the store but fails verification.
        TestBackend.server.accounts.payment.store = { _, _ -> false }
        val a = open(paid = true)
        a.findViewById<View>(R.id.tvBuy).performClick()
        // Failed verification shows this toast, and no coins are added.
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "The purchase could not be verified" }
        val me = TestBackend.server.accounts.users[UserManager.getInstance().user!!.userId]!!
        assertEquals(null, TestBackend.server.accounts.payment.coins[me])
        a.findViewById<View>(R.id.tvUpgrade).performClick()
        // Upgrade leads to the subscription screen, MMPaymentActivity.
        assertEquals(MMPaymentActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
