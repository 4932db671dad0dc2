/*
 * Walks the multi-step registration and its side paths against TestBackend. Every activity is
 * started through start, which records its controller in screens so that close can pause, stop and
 * destroy it and then sign out. startSignUp opens SplashActivity while signed out and builds
 * RegisterActivity from the intent the splash fires. Steps advance either by clicking next or by
 * posting RegisterNextEvent on the event bus. Photos reach the photo step either as
 * SelectedMutablePhotoEvent lists of generated PNGs or through the real picker. Results are
 * checked on the current fragment, started intents, toasts, the stored profile and WorkManager
 * tags.
 */
package com.ralrofen.sign

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ralrofen.TestBackend
import com.ralrofen.TestMedia
import com.ralrofen.common.activity.photo.SelectImagesActivity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ErrorCode
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.widget.gallery.GalleryModel
import com.ralrofen.google.GoogleLoginActivity
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.discover.activity.WanderAroundActivity
import com.ralrofen.main.MainTabActivity
import com.ralrofen.photos.pick
import com.ralrofen.setting.row
import com.ralrofen.sign.activity.LoginActivity
import com.ralrofen.sign.activity.RegisterActivity
import com.ralrofen.sign.activity.SplashActivity
import com.ralrofen.sign.design.RegisterFiveMMFragment
import com.ralrofen.sign.design.RegisterNextEvent
import com.ralrofen.sign.design.RegisterThreeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SignUpTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * The last eight digits of nanoTime keep names, emails and cache file names from clashing
     * between tests.
     */
    private val id = System.nanoTime().toString().takeLast(8)

    @Before
    fun backend() {
        // TestBackend.server is read here only for its side effect, before any request.
        TestBackend.server
    }

    /** Screens started here; closed after each test so none stays on the event bus. */
    private val screens = mutableListOf<ActivityController<*>>()

    @After
    fun close() {
        // runCatching swallows a failure from one controller, so the remaining screens are still
        // closed and signOut still runs.
        screens.forEach { runCatching { it.pause().stop().destroy() } }
        UserManager.getInstance().signOut()
    }

    private fun <T : Activity> start(type: Class<T>, intent: Intent?): T =
        Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    /** Starts the program signed out and follows it to the sign-up screen. */
    private fun startSignUp(): RegisterActivity {
        start(SplashActivity::class.java, null)
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return start(RegisterActivity::class.java, shadowOf(app).nextStartedActivity)
    }

    private fun Activity.click(viewId: Int) = findViewById<android.view.View>(viewId).performClick()

    private fun Activity.type(viewId: Int, text: String) = findViewById<EditText>(viewId).setText(text)

    /**
     * Writes n PNG files of 40 by 40 pixels to the cache dir and wraps each path as a
     * GalleryModel, using the path for both fields. For n = 3 the files end in -1, -2 and -3.
     */
    private fun photos(n: Int) = (1..n).map {
        val f = File(app.cacheDir, "pick$id-$it.png")
        f.outputStream().use { o -> Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o) }
        GalleryModel(f.path, f.path)
    }

    private fun register(email: String, username: String = "") {
        var user: UserEntity? = null
        ApiService.api.register(mapOf("user[email]" to email, "user[password]" to "secret1", "user[username]" to username), "")
            .compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(onSuccess = { user = it }))
        TestBackend.idleUntil { user != null }
    }

    private fun stepThree(name: String, email: String): RegisterActivity = startSignUp().apply {
        // getChildAt indexes the laid-out children: the first gender option and the second looking
        // option are tapped.
        findViewById<RecyclerView>(R.id.gender_recycler).getChildAt(0).performClick()
        findViewById<RecyclerView>(R.id.looking_recycler).getChildAt(1).performClick()
        click(R.id.next)
        type(R.id.edit_name, name)
        type(R.id.edit_email, email)
        type(R.id.edit_password, "Secret12")
        // The second next submits the name, email and password. The taken-name and taken-email
        // tests expect the flow to stay on RegisterThreeFragment after it.
        click(R.id.next)
    }

    /**
     * The fragment added last is taken as the step on screen.
     */
    private fun RegisterActivity.step() = supportFragmentManager.fragments.last()

    @Test
    fun signUpInStepsOpensMainTabs() {
        val host = stepThree("ann$id", "a$id@example.org")
        TestBackend.idleUntil { host.step() is RegisterFiveMMFragment }
        // Three photos are posted straight to the photo step, without going through the picker.
        EventBusHelper.post(SelectedMutablePhotoEvent(photos(3)))
        host.click(R.id.next)
        // This wait gets 20_000 instead of the default, for the final step that sends three
        // photos.
        TestBackend.idleUntil(20_000) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainTabActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        val user = UserManager.getInstance().getUser()!!
        assertEquals("ann$id", user.username)
        // The value 2 follows from tapping the second looking option in stepThree.
        assertEquals("2", user.matchGender.toString())
        var stored: UserEntity? = null
        ApiService.api.getImpersonateProfileInfo().compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(onSuccess = { stored = it }))
        TestBackend.idleUntil { stored != null }
        assertEquals(3, stored!!.photos.size)
        // get blocks on the future that WorkManager returns for the work tagged new_user.
        val tips = { WorkManager.getInstance(app).getWorkInfosByTag("new_user").get() }
        assertFalse(tips().isEmpty())
        UserManager.getInstance().signOut()
        // Signing out must cancel every piece of work under that tag.
        assertTrue(tips().all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun signedOutStartLeadsToSignInAndToGuestBrowsing() {
        val host = startSignUp()
        host.findViewById<RecyclerView>(R.id.gender_recycler).getChildAt(1).performClick()
        host.findViewById<RecyclerView>(R.id.looking_recycler).getChildAt(0).performClick()
        host.click(R.id.tvWanderAround)
        val guest = shadowOf(app).nextStartedActivity
        assertEquals(WanderAroundActivity::class.java.name, guest.component?.className)
        // The second gender option gives 2 and the first looking option gives 1, both passed as
        // int extras to guest browsing.
        assertEquals(2, guest.getIntExtra("user[gender]", 0))
        assertEquals(1, guest.getIntExtra("user[matchGender]", 0))
        host.click(R.id.tvSignIn)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /** Taps a photo slot of the photo step and picks [positions] in the picker it opens. */
    private fun pickFromSlot(host: RegisterActivity, slot: Int, vararg positions: Int) {
        // row lays the photo grid out before the slot is clicked. The positive button in the
        // dialog that follows leads to the picker being started.
        host.findViewById<RecyclerView>(R.id.rvEditProfilePhoto).row(slot).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The picker is built by hand from the fired intent, and pick then selects the given
        // positions in it.
        pick(start(SelectImagesActivity::class.java, shadowOf(app).nextStartedActivity), *positions)
    }

    @Test
    fun aSecondPickKeepsThePhotosPickedBefore() {
        // Three media images are made available and READ_MEDIA_IMAGES is granted, so the picker
        // has items to offer.
        TestMedia.images(3)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val host = startSignUp()
        // Two RegisterNextEvent posts move from the first step to the photo step without filling
        // in the earlier forms.
        repeat(2) { EventBusHelper.post(RegisterNextEvent()) }
        pickFromSlot(host, 0, 0, 1)
        pickFromSlot(host, 2, 2)
        // Two photos from slot 0 and one from slot 2 make three. next is only enabled if the first
        // two were kept after the second pick.
        assertTrue(host.findViewById<Button>(R.id.next).isEnabled)
    }

    @Test
    fun takenUsernameIsRefused() {
        // The username is registered first, so the sign-up flow meets it as already taken.
        register("u$id@example.org", "bob$id")
        val host = stepThree("bob$id", "new$id@example.org")
        TestBackend.idleUntil { ShadowToast.getLatestToast() != null }
        // The refusal is shown as a toast carrying ErrorCode.UNKNOWN's message.
        assertEquals(ErrorCode.UNKNOWN.message, ShadowToast.getTextOfLatestToast())
        assertTrue(host.step() is RegisterThreeFragment)
    }

    @Test
    fun takenEmailIsRefused() {
        register("e$id@example.org")
        val host = stepThree("eve$id", "e$id@example.org")
        TestBackend.idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(ErrorCode.UNKNOWN.message, ShadowToast.getTextOfLatestToast())
        assertTrue(host.step() is RegisterThreeFragment)
    }

    @Test
    fun fewerThanThreePhotosKeepTheStep() {
        val host = startSignUp()
        repeat(2) { EventBusHelper.post(RegisterNextEvent()) }
        EventBusHelper.post(SelectedMutablePhotoEvent(photos(2)))
        // Two photos keep next disabled, and the later list of three enables it.
        assertFalse(host.findViewById<Button>(R.id.next).isEnabled)
        EventBusHelper.post(SelectedMutablePhotoEvent(photos(3)))
        assertTrue(host.findViewById<Button>(R.id.next).isEnabled)
    }

    @Test
    fun googleSignInReactivatesAnInactiveAccount() {
        val email = "gil$id@example.org"
        var on = false
        var off = false
        // Waits for this account, not for any user an earlier test left signed in.
        ApiService.api.register(mapOf("user[email]" to email, "user[password]" to "secret1"), "")
            .compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(onSuccess = { UserManager.getInstance().setUser(it); on = true }))
        TestBackend.idleUntil { on }
        ApiService.api.disableAccount("secret1", "break").compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(onSuccess = { off = true }))
        TestBackend.idleUntil { off }
        // The id is read before sign-out so it can be compared after the Google sign-in.
        val userId = UserManager.getInstance().getUser()!!.userId
        UserManager.getInstance().signOut()
        shadowOf(app).clearNextStartedActivities()

        val host = startSignUp()
        host.click(R.id.sign_in_with_google)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button of the dialog is what leads to GoogleLoginActivity being started for
        // a result.
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // Pops started-for-result intents from host until the Google one is found.
        // generateSequence ends at null, so first throws if there is none.
        val request = generateSequence { shadowOf(host).nextStartedActivityForResult }
            .first { it.intent.component?.className == GoogleLoginActivity::class.java.name }
        val google = start(GoogleLoginActivity::class.java, request.intent)
        // The Google screen takes the email in android.R.id.input and is confirmed with button1.
        google.type(android.R.id.input, email)
        google.click(android.R.id.button1)
        TestBackend.idleUntil { google.isFinishing }
        // The result is handed back to host by hand, because Robolectric does not deliver it
        // between built activities.
        shadowOf(host).receiveResult(request.intent, shadowOf(google).resultCode, shadowOf(google).resultIntent)
        // Earlier starts are cleared, so the peek below only sees what follows the reactivation
        // dialog.
        shadowOf(app).clearNextStartedActivities()
        TestBackend.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.text == host.getString(R.string.reactive_ok) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainTabActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The same account is signed in again, not a new one.
        assertEquals(userId, UserManager.getInstance().getUser()!!.userId)
    }
}
