/*
 * Tests the subscription screen MMPaymentActivity, opened with a spark banner type. The billing
 * factory is swapped and restored the same way as in SpecialOfferTest. The test checks the banner
 * and plan list, a failed purchase with its dialogs, and a verified purchase. Gold status is read
 * from the server's user record, while member is read from the local user.
 */
package com.ralrofen.payment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.TestStore
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.UserManager
import com.ralrofen.payment.activity.BasePaymentActivity
import com.ralrofen.payment.activity.MMPaymentActivity
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.setting.withText
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SubscribeTest {
    private val appStore = BasePaymentActivity.newBillingClient

    @After
    fun appStoreAgain() {
        BasePaymentActivity.newBillingClient = appStore
    }

    private fun open(paid: Boolean): MMPaymentActivity {
        if (paid) BasePaymentActivity.newBillingClient = { _, l -> TestStore(l) }
        val app = RuntimeEnvironment.getApplication()
        val a = Robolectric.buildActivity(MMPaymentActivity::class.java, Intent(app, MMPaymentActivity::class.java)
            .putExtra("PAYMENT_BANNER_TYPE", "PAYMENT_BANNER_INDEX_SPARK")).setup().get()
        // The continue bar shows only after the plans have loaded.
        TestBackend.idleUntil { a.findViewById<View>(R.id.flBottomContinue).isShown }
        return a
    }

    /**
     * Reads the server's record of the signed-in user rather than the local copy.
     */
    private val gold get() = TestBackend.server.accounts.users[UserManager.getInstance().user!!.userId]!!.gold

    @Test
    fun plansShowAndAPurchaseEndsUnpaid() {
        signUp()
        val a = open(paid = false)
        // realCount is the number of banner pages, without the loop padding Banner adds.
        assertEquals(6, a.findViewById<Banner<*, *>>(R.id.paymentBanner).realCount)
        val list = a.findViewById<RecyclerView>(R.id.rvPayment)
        assertEquals(4, list.adapter!!.itemCount)
        list.row(0).withText("12 months")
        // Picks the last of the four plans.
        list.row(3).performClick()
        a.findViewById<View>(R.id.tvBottomContinue).performClick()
        // Without TestStore the purchase fails, and a dialog says so.
        TestBackend.idleUntil { latestDialog.isShowing }
        latestDialog.window!!.decorView.withText(a.getString(R.string.payment_failed_content))
        assertFalse(gold)
        latestDialog.dismiss()
        a.onBackPressed()
        // Backing out after the failure brings up a close dialog with the support text.
        latestDialog.window!!.decorView.withText(a.getString(R.string.payment_close_dialog_content_support))
    }

    @Test
    fun aPaidPurchaseVerifiedByTheServerMakesTheUserGold() {
        signUp()
        TestBackend.server.accounts.payment.store = { id, token -> token.startsWith("paid-$id-") }
        val a = open(paid = true)
        a.findViewById<View>(R.id.tvBottomContinue).performClick()
        // After a verified purchase the screen closes. Both the server's gold flag and the local
        // member value are then set.
        TestBackend.idleUntil { a.isFinishing }
        assertTrue(gold)
        assertEquals(1, UserManager.getInstance().user!!.member)
    }
}
