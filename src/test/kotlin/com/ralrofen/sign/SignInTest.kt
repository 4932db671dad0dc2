/*
 * Covers sign-in with an emailed second factor against TestBackend. Each test starts from an
 * account registered in @Before. verifyByEmail opens VerifyIdentityActivity with that account's
 * email and password, asks for a mailed code, and waits for the code dialog. enter types into that
 * dialog, and mailedCode reads the newest code for this email from the server outbox. The
 * controller is kept in verify so a test can recreate the screen. Results are read from started
 * activities, toasts, dialogs and UserManager, and @After signs the user out.
 */
package com.ralrofen.sign

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ralrofen.TestBackend
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.main.MainTabActivity
import com.ralrofen.user.activity.VerifyBySelfieActivity
import com.ralrofen.sign.activity.AccountSuspendedActivity
import com.ralrofen.sign.activity.LoginActivity
import com.ralrofen.sign.activity.VerifyIdentityActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val email = "sam${System.nanoTime()}@example.org"
    /**
     * This is set by the register callback in account, and the tests compare the signed-in user's
     * id against it.
     */
    private var registered: UserEntity? = null
    private lateinit var verify: ActivityController<VerifyIdentityActivity>

    @Before
    fun account() {
        // TestBackend.server is read here only for its side effect, before any request is sent.
        TestBackend.server
        ApiService.api.register(mapOf("user[email]" to email, "user[password]" to "secret1"), "")
            .compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(onSuccess = { registered = it }))
        TestBackend.idleUntil { registered != null }
    }

    @After
    fun signOut() = UserManager.getInstance().signOut()

    /** The identity check as the sign-in screen opens it, with the code mailed to the user. */
    private fun verifyByEmail(): VerifyIdentityActivity {
        val intent = Intent(app, VerifyIdentityActivity::class.java).putExtra("email", email).putExtra("password", "secret1")
        verify = Robolectric.buildActivity(VerifyIdentityActivity::class.java, intent).setup()
        val screen = verify.get()
        screen.findViewById<android.view.View>(R.id.tvVerifyEmail).performClick()
        // The safe call lets the wait keep polling while no dialog has been shown yet.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.edit_text) != null }
        return screen
    }

    private fun enter(code: String) = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edit_text).setText(code)

    /**
     * Outbox entries are pairs of address and code. last picks the newest one, which matters once
     * a wrong code has caused another to be sent.
     */
    private fun mailedCode() = TestBackend.server.outbox.last { it.first == email }.second

    @Test
    fun signInAsksForTheSecondFactor() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etAccount).setText(email)
        login.findViewById<EditText>(R.id.etPassword).setText("secret1")
        login.findViewById<android.view.View>(R.id.btnSignIn).performClick()
        // peekNextStartedActivity leaves the intent in place, and nextStartedActivity then takes
        // it off.
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(VerifyIdentityActivity::class.java.name, next.component?.className)
        assertEquals(email, next.getStringExtra("email"))
        assertEquals("secret1", next.getStringExtra("password"))
    }

    /** A first sign-in on a new phone: no push token is kept, Firebase has none to give, sign-in goes on. */
    @Test
    fun mailedCodeSignsIn() {
        verifyByEmail()
        enter(mailedCode())
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainTabActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals(registered!!.userId, UserManager.getInstance().getUser()!!.userId)
        assertEquals("", SharedPreferenceUtil.get("KEY_FIRE_BASE_TOKEN", ""))
    }

    @Test
    fun aPastedCodeWithTrailingCharactersSignsInWithItsFirstSix() {
        verifyByEmail()
        // mailedCode is read before typing, so the appended "00" follows the current code. The
        // wait expects sign-in to succeed anyway.
        enter(mailedCode() + "00")
        TestBackend.idleUntil { UserManager.getInstance().getUser() != null }
        assertEquals(registered!!.userId, UserManager.getInstance().getUser()!!.userId)
    }

    @Test
    fun wrongCodeIsRefusedAndTheNextCodeIsSent() {
        verifyByEmail()
        val dialog = ShadowDialog.getLatestDialog()
        // The code is shifted by one modulo 1,000,000 and padded to six digits, so it always
        // differs from the real code but keeps its length. For example, 123456 becomes 123457, and
        // 999999 wraps to 000000.
        enter(((mailedCode().toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        TestBackend.idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast())
        assertNull(UserManager.getInstance().getUser())
        // The same dialog stays usable after the refusal, and mailedCode now returns the newer
        // code sent after the wrong one.
        dialog.findViewById<EditText>(R.id.edit_text).setText(mailedCode())
        TestBackend.idleUntil { UserManager.getInstance().getUser() != null }
        assertEquals(registered!!.userId, UserManager.getInstance().getUser()!!.userId)
    }

    @Test
    fun suspendedAccountIsSentToUnlockBySelfie() {
        // The account is suspended directly on the server, and the returned key is kept. The
        // selfie screen must receive that key and the gesture picture that verify.ask gives for
        // the account.
        val verify = TestBackend.server.accounts.verify
        val account = TestBackend.server.accounts.users[registered!!.userId]!!
        val key = verify.suspend(account)
        verifyByEmail()
        enter(mailedCode())
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The suspended screen is built by hand from the started intent, because Robolectric
        // records started activities without launching them.
        val suspended = Robolectric.buildActivity(AccountSuspendedActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.account_suspended_verify_tip), suspended.findViewById<TextView>(R.id.tvTip).text.toString())
        suspended.findViewById<android.view.View>(R.id.btnVerify).performClick()
        val selfie = shadowOf(app).nextStartedActivity
        assertEquals(VerifyBySelfieActivity::class.java.name, selfie.component?.className)
        assertEquals(key, selfie.getStringExtra("verify_key"))
        assertEquals(verify.ask(account), selfie.getStringExtra("gesture_pic"))
        // No user is signed in while the account is suspended.
        assertNull(UserManager.getInstance().getUser())
    }

    @Test
    fun inactiveAccountIsEnabledAgain() {
        var off = false
        // registered is made current only so that disableAccount runs as this account; it is
        // signed out again right after.
        UserManager.getInstance().setUser(registered)
        ApiService.api.disableAccount("secret1", "break").compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(onSuccess = { off = true }))
        TestBackend.idleUntil { off }
        UserManager.getInstance().signOut()
        // Starts recorded so far are cleared, so the later peek only sees what the sign-in starts.
        shadowOf(app).clearNextStartedActivities()
        verifyByEmail()
        enter(mailedCode())
        // A disabled account gets a dialog whose positive button reads reactive_ok, instead of a
        // move to the main tabs.
        TestBackend.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.text == app.getString(R.string.reactive_ok) }
        // Recreated, the screen drops the question, and asking for a new code brings it back.
        verify.recreate()
        // Pending main-looper work is run first, so the recreated screen has finished its fragment
        // transactions before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(verify.get().supportFragmentManager.findFragmentByTag("reactive"))
        verify.get().findViewById<android.view.View>(R.id.tvVerifyEmail).performClick()
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.edit_text) != null }
        enter(mailedCode())
        TestBackend.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.text == app.getString(R.string.reactive_ok) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the dialog enables the account again and leads to MainTabActivity.
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainTabActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
