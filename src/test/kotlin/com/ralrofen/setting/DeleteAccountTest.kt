/*
 * Checks account deletion from the confirm screen, which receives the entered password and a
 * reason as intent extras. A right password signs the user out and restarts the app at the splash
 * screen. A wrong one keeps the session and shows a toast, and a deleted account can no longer
 * sign in.
 */
package com.ralrofen.setting

import android.app.Application
import android.content.Intent
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.setting.activity.DeleteAccountConfirmActivity
import com.ralrofen.sign.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * setup takes the screen through its lifecycle so its buttons can be clicked straight away.
     */
    private fun open(password: String) = Robolectric.buildActivity(
        DeleteAccountConfirmActivity::class.java,
        Intent(app, DeleteAccountConfirmActivity::class.java)
            .putExtra("disable_account_password", password).putExtra("delete_account_reason", "Met someone")
    ).setup().get()

    @Test
    fun deletingSignsOutAndRestartsAtTheSplash() {
        signUp()
        open("secret1").findViewById<android.view.View>(R.id.btnConfirm).performClick()
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity can take the
        // same intent afterwards for the class check.
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(null, UserManager.getInstance().user)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        signUp()
        // "nope" is expected to be refused with a toast and no sign-out.
        open("nope").findViewById<android.view.View>(R.id.tvPermanentlyDelete).performClick()
        TestBackend.idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast())
        assertNotNull(UserManager.getInstance().user)
    }

    @Test
    fun aDeletedAccountCannotSignIn() {
        val email = "gone${System.nanoTime()}@example.org"
        // Registers with a fresh email so the later sign-in uses known credentials, then makes
        // that account the current user.
        UserManager.getInstance().setUser(await(ApiService.api.register(mapOf("user[email]" to email, "user[password]" to "secret1"), "")).first)
        open("secret1").findViewById<android.view.View>(R.id.tvPermanentlyDelete).performClick()
        TestBackend.idleUntil { UserManager.getInstance().user == null }
        // Signing in with the same email and password after deletion returns code 1003 in the
        // second part of the pair.
        assertEquals(1003, await(ApiService.api.signIn(email, "secret1", "", "", "", "")).second!!.code)
    }
}
