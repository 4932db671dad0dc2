/*
 * Walks income verification inside CertifiedActivity, where each step is a fragment in a
 * ViewPager2. The identity step needs a first name, a last name and a photo. The bill step keeps
 * continue disabled until photos arrive. Finishing sets verifiedIncome to 2 both on the device
 * user and on the server. Gallery picks are simulated by calling each fragment's onActivityResult
 * with request code 10001 and an intent built by picked, so no gallery screen runs.
 */
package com.ralrofen.user

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.discover.Browse
import com.ralrofen.discover.Browse.waitFor
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.user.activity.CertifiedActivity
import com.ralrofen.user.fragment.VerifyBillFragment
import com.ralrofen.user.fragment.VerifyIdInfoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VerifyIncomeTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun signOut() = UserManager.getInstance().signOut()

    /** What the gallery hands back: the picked images. */
    private fun picked(count: Int) = Intent().putParcelableArrayListExtra("selected_assets", ArrayList((1..count).map { AssetEntity(Browse.imageFile().path) }))

    /**
     * Lays out the window once after setup, as step also does while it polls.
     */
    private fun openVerification(intent: Intent = Intent(app, CertifiedActivity::class.java)): CertifiedActivity =
        Robolectric.buildActivity(CertifiedActivity::class.java, intent).setup().get().also { Browse.layout(it.window.decorView) }

    /**
     * Polls with layout forced until a resumed fragment of type T exists, then returns the first
     * fragment of that type.
     */
    private inline fun <reified T> CertifiedActivity.step(): T {
        waitFor {
            Browse.layout(window.decorView)
            supportFragmentManager.fragments.any { it is T && it.isResumed }
        }
        return supportFragmentManager.fragments.first { it is T } as T
    }

    @Test
    fun incomeVerificationFromTheCertifiedBannerEndsPending() {
        // A clock-based country id shared by the three sign-ups below.
        val country = "c${System.nanoTime()}"
        repeat(2) { Browse.signUp("countryId" to country) }
        val me = Browse.signUp("countryId" to country, "income" to 200000)
        Browse.signIn(me, country)
        me.photos = listOf(Browse.uploadPhoto())
        me.member = 1 // the banner is for gold members; the server has no purchase to make one, so this device holds it
        val (_, page) = Browse.open()
        // Tapping row 1 starts verification with Income_Verify_Type 3, and that same intent is
        // then fed to the activity.
        Browse.tapRow(Browse.list(page), 1)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(3, started.getIntExtra("Income_Verify_Type", -1))
        val verify = openVerification(started)

        val id = verify.step<VerifyIdInfoFragment>()
        id.requireView().findViewById<EditText>(R.id.et_first_name).setText("Ann")
        id.requireView().findViewById<EditText>(R.id.et_last_name).setText("Lee")
        // Delivers one picked photo to the step as if the gallery had returned it.
        id.onActivityResult(10001, Activity.RESULT_OK, picked(1))
        id.requireView().findViewById<Button>(R.id.btn_continue).performClick()

        val bill = verify.step<VerifyBillFragment>()
        // Waits for the pager to show page 1 as well as for the fragment to be visible.
        waitFor { bill.isVisible && verify.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.vp_certified).currentItem == 1 }
        val next = bill.requireView().findViewById<Button>(R.id.btn_continue)
        assertFalse(next.isEnabled)
        bill.onActivityResult(10001, Activity.RESULT_OK, picked(2))
        next.performClick()
        // Polls the device user until verifiedIncome reaches 2.
        waitFor { UserManager.getInstance().user!!.verifiedIncome == 2 }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // The same value is read back from the server.
        assertEquals(2, Browse.call(ApiService.api.getImpersonateProfileInfo()).verifiedIncome)
    }

    @Test
    fun idStepRefusesAMissingNameOrPhoto() {
        // setUser puts the new user on the device without the Browse.signIn step the other test
        // uses.
        UserManager.getInstance().setUser(Browse.signUp())
        val id = openVerification().step<VerifyIdInfoFragment>()
        val root = id.requireView()
        val next = root.findViewById<Button>(R.id.btn_continue)
        root.findViewById<EditText>(R.id.et_first_name).setText("Ann")
        root.findViewById<EditText>(R.id.et_last_name).setText("Lee")
        // Names alone do not enable continue; the photo below is also needed.
        assertFalse(next.isEnabled)
        id.onActivityResult(10001, Activity.RESULT_OK, picked(1))
        assertTrue(next.isEnabled)
        root.findViewById<EditText>(R.id.et_last_name).setText("  ")
        // A last name of only spaces counts as missing.
        assertFalse(next.isEnabled)
    }
}
