/*
 * Exercises selfie verification, its camera screen and the photo preview against TestBackend's
 * verify service. Camera, audio and image permissions are granted before each test. The test
 * instance also registers on the event bus to count VerifyIdSuccessEvent posts, and unregisters
 * after each test. takePhoto plays both sides of a start-for-result: it starts the camera activity
 * the selfie screen asked for, captures and taps done, then returns the camera's result code and
 * intent to the caller. Tests then submit and check the verified field on the device and on the
 * server, the event count, and the dialog or toast shown.
 */
package com.ralrofen.verify

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.ralrofen.TestBackend
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.event.VerifyIdSuccessEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.photos.open
import com.ralrofen.photos.start
import com.ralrofen.setting.await
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.signUp
import com.ralrofen.setting.withText
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import com.ralrofen.user.R
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.ralrofen.common.R as CR

@RunWith(RobolectricTestRunner::class)
class VerifySelfieTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val verify get() = TestBackend.server.accounts.verify
    /**
     * Starts at 0 for each test, because JUnit makes a new instance per test.
     */
    private var events = 0

    /**
     * EventBus delivers only to public methods with Subscribe on an object that is registered,
     * which setUp does.
     */
    @Subscribe
    fun onEvent(event: VerifyIdSuccessEvent) {
        events++
    }

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES)
        EventBusHelper.register(this)
    }

    @After
    fun unregister() = EventBusHelper.unregister(this)

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    /** Takes the selfie on the camera screen the caller opens and hands its result back. */
    private fun takePhoto(caller: Activity) {
        caller.window.decorView.tap(R.id.tvTakePhoto)
        // Waits until the caller has asked for a result; its request intent is then started by
        // hand.
        TestBackend.idleUntil { shadowOf(caller).peekNextStartedActivityForResult() != null }
        val forResult = shadowOf(caller).nextStartedActivityForResult
        val camera = start(forResult.intent)
        camera.window.decorView.tap(CR.id.ivCapture)
        TestBackend.idleUntil { camera.findViewById<View>(CR.id.tvDone).isShown }
        camera.window.decorView.tap(CR.id.tvDone)
        // Hands the camera's result back to the caller, as returning from the camera would.
        shadowOf(caller).receiveResult(forResult.intent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
    }

    @Test
    fun selfieCopyingTheGestureLeavesTheUserPending() {
        val user = signUp()
        val selfie = open("/user/verifyBySelfie")
        TestBackend.idleUntil { selfie.findViewById<View>(R.id.tvTakePhoto).isShown }
        // The tip's first clickable span opens a chooser intent.
        val tip = selfie.findViewById<TextView>(R.id.tvPrivacyTip)
        (tip.text as Spanned).getSpans(0, tip.text.length, ClickableSpan::class.java)[0].onClick(tip)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)

        takePhoto(selfie)
        assertTrue(selfie.findViewById<View>(R.id.tvSubmit).isShown)
        selfie.window.decorView.tap(R.id.tvSubmit)
        TestBackend.idleUntil { selfie.isFinishing }
        // Submitting sets verified to 2 on the device user, and the server account stores it as
        // the string field "2".
        assertEquals(2, UserManager.getInstance().user!!.verified)
        assertEquals("2", TestBackend.server.accounts.users[user.userId]!!.fields["verified"])
        // Exactly one success event was posted.
        assertEquals(1, events)
    }

    @Test
    fun aSecondSelfieWhileOneIsReviewedShowsTheErrorDialog() {
        signUp()
        // Fetches a gesture code, then uploads a first selfie directly as photoType 10, so the
        // screen's submit finds one already pending.
        await(ApiService.api.getGestureCode())
        val file = File(app.cacheDir, "first.jpg").apply { writeBytes(byteArrayOf(1)) }
        val parts = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "first.jpg", file.asRequestBody())
            .addFormDataPart("photoType", "10").build().parts
        await(ApiService.api.uploadPicture(parts))
        val selfie = open("/user/verifyBySelfie")
        TestBackend.idleUntil { selfie.findViewById<View>(R.id.tvTakePhoto).isShown }
        takePhoto(selfie)
        selfie.window.decorView.tap(R.id.tvSubmit)
        TestBackend.idleUntil { ShadowDialog.getLatestDialog() is CustomAlertDialog }
        latestDialog.window!!.decorView.withText("Your last selfie is still being reviewed")
        // A refused selfie posts no success event.
        assertEquals(0, events)
    }

    @Test
    fun suspendedAccountSendsItsSelfieWithTheVerifyKey() {
        val account = TestBackend.server.accounts.users[signUp().userId]!!
        // suspend returns the key that this account's selfie must be sent with.
        val key = verify.suspend(account)
        // Clears the device user, so the gesture and the key reach the screen only as extras.
        UserManager.getInstance().setUser(null)
        val selfie = open("/user/verifyBySelfie") {
            withString("gesture_pic", verify.ask(account))
            withString("verify_key", key)
        }
        takePhoto(selfie)
        selfie.window.decorView.tap(R.id.tvSubmit)
        TestBackend.idleUntil { ShadowDialog.getLatestDialog() is CustomAlertDialog }
        // Confirms the dialog; the screen is finishing afterwards.
        clickInDialog(app.getString(CR.string.label_ok))
        assertEquals("2", account.fields["verified"])
        assertEquals(1, events)
        assertTrue(selfie.isFinishing)
    }

    @Test
    fun wrongVerifyKeyIsRefused() {
        val account = TestBackend.server.accounts.users[signUp().userId]!!
        verify.suspend(account)
        UserManager.getInstance().setUser(null)
        val selfie = open("/user/verifyBySelfie") {
            withString("gesture_pic", verify.ask(account))
            withString("verify_key", "not-the-key")
        }
        takePhoto(selfie)
        selfie.window.decorView.tap(R.id.tvSubmit)
        TestBackend.idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals("This verification link is not valid", ShadowToast.getTextOfLatestToast())
        // The server leaves the account unverified.
        assertEquals(null, account.fields["verified"])
    }

    @Test
    fun verificationWithoutAPhotoIsRefused() {
        val account = TestBackend.server.accounts.users[signUp().userId]!!
        val key = verify.suspend(account)
        // The right key with a null photo is refused with code 30002001, and the account is
        // unchanged.
        assertEquals(30002001, await(ApiService.api.verifyIdentity(key, 10, null)).second!!.code)
        assertEquals(null, account.fields["verified"])
    }

    @Test
    fun cameraTakesSwitchesRetakesAndReturnsThePhoto() {
        val camera = open("/user/verifyTakePhoto")
        val decor = camera.window.decorView
        // Tapping rotation switches the camera to the front.
        decor.tap(R.id.ivRotation)
        assertEquals(Facing.FRONT, camera.findViewById<CameraView>(R.id.cv).facing)
        decor.tap(CR.id.ivCapture)
        // Capturing hides the rotation button, and retake shows it again.
        TestBackend.idleUntil { !camera.findViewById<View>(R.id.ivRotation).isShown }
        decor.tap(CR.id.tvRetake)
        assertTrue(camera.findViewById<View>(R.id.ivRotation).isShown)
        decor.tap(CR.id.ivCapture)
        TestBackend.idleUntil { camera.findViewById<View>(CR.id.tvDone).isShown }
        decor.tap(CR.id.tvDone)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        // The result carries an AssetEntity under camera_result whose file is not empty.
        assertTrue(File(shadowOf(camera).resultIntent.getParcelableExtra<AssetEntity>("camera_result")!!.path).length() > 0)
    }

    @Test
    fun photoPreviewConfirms() {
        // p.jpg is never written here; confirming still returns RESULT_OK and finishes.
        val preview = open("/user/cameraPhotoPreview") { withParcelable("camera_result", AssetEntity(File(app.cacheDir, "p.jpg").path)) }
        preview.window.decorView.tap(R.id.ivConfirm)
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertTrue(preview.isFinishing)
    }
}
