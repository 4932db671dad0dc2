/*
 * Tests drift bottles: throwing one with a photo, picking and replying, dropping a bottle back
 * onto the beach, the My bottles sheet, the reply settings and the server's refusals. The sea is
 * emptied before each test, thrower makes the users who throw, and sea opens the screen through
 * the router and waits until its counts arrive. Screens started by taps are caught with next and
 * built with start, while pass moves the main looper on in small steps so delays and animations
 * run. Most checks read TestBackend's bottle records, and each refusal is also checked by the
 * error code from a direct API call.
 */
package com.ralrofen.bottle

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.TestMedia
import com.ralrofen.common.manager.BottleBadgeManger
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.router.CompUser
import com.ralrofen.common.widget.RightCheckItem
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.module_center.R
import com.ralrofen.module_center.bottle.DriftBottleActivity
import com.ralrofen.module_center.bottle.DriftBottleReplySettingActivity
import com.ralrofen.payment.activity.MMPaymentActivity
import com.ralrofen.photos.open
import com.ralrofen.photos.start
import com.ralrofen.setting.await
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.setting.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DriftBottleTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the backend's list is read fresh on each use.
     */
    private val bottles get() = TestBackend.server.bottles.bottles

    @Before
    fun emptySea() = bottles.clear()

    /** Signs up a user who throws bottles with [texts]; they stay signed in. */
    private fun thrower(vararg texts: String) = signUp().also { texts.forEach { t -> await(ApiService.api.postBottle(t, 0, null)) } }

    /**
     * The drift bottle screen, once its counts came from the server: their last one, the throw count, is set
     * again. (The counts are never null in the app; the app center tab of an earlier test still observes them.)
     */
    private fun sea(): DriftBottleActivity {
        var sets = 0
        val counted = Observer<Int> { sets++ }
        BottleBadgeManger.instance.throwCount.observeForever(counted)
        val sea = open("/tabAppCenter/draftBottle") as DriftBottleActivity
        // observeForever delivers the held count at once, so sets reaches 2 only after the screen
        // sets it again from the server.
        TestBackend.idleUntil { sets > 1 }
        // Removed here so the counter does not outlive this call.
        BottleBadgeManger.instance.throwCount.removeObserver(counted)
        return sea
    }

    private fun next(): Intent {
        // Peeking leaves the intent in the queue, so the wait consumes nothing; the following line
        // pops it.
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    /** Lets the screen's delays and animations run. */
    private fun pass(ms: Long) = repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(2) }

    /** Taps the sea and answers the result dialog's text. */
    private fun pick(sea: DriftBottleActivity): String {
        sea.findViewById<View>(R.id.bottlePickUp).performClick()
        // Each wait step runs 100 ms of main-looper time so the pick animation can finish and the
        // dialog can show.
        TestBackend.idleUntil { pass(100); ShadowDialog.getLatestDialog() != null }
        return latestDialog.findViewById<TextView>(R.id.content).text.toString()
    }

    @Test
    fun aBottleWithAPhotoIsThrownAndCounted() {
        signUp()
        val sea = sea()
        // A new user starts with 3 throws left.
        assertEquals("3", sea.findViewById<TextView>(R.id.restThrowCont).text)
        sea.findViewById<View>(R.id.bottleThrow).performClick()
        val request = next()
        val post = start(request)
        post.findViewById<EditText>(R.id.content).setText("Hello from the sea")
        post.findViewById<View>(R.id.anonymously).performClick()
        // Granted before tapping add, so the tap goes straight to the photo picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        post.findViewById<View>(R.id.add).performClick()
        val photo = AssetEntity(TestMedia.images(1)[0])
        // The picker's result is handed back by hand, with one test image under "selected_assets".
        shadowOf(post).receiveResult(next(), Activity.RESULT_OK, Intent().putParcelableArrayListExtra("selected_assets", arrayListOf(photo)))
        post.window.decorView.withText("THROW").performClick()
        TestBackend.idleUntil { post.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(post).resultCode)
        val b = bottles.single()
        assertEquals("Hello from the sea" to true, b.descr to b.anonymous)
        assertNotNull(b.picture)
        // The throw screen's result goes back to the sea with the original request, which moves
        // the count from 3 to 2 and starts the throw animation.
        shadowOf(sea).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals("2", sea.findViewById<TextView>(R.id.restThrowCont).text)
        assertTrue(sea.findViewById<View>(R.id.bottleThrowAnim).isShown)
    }

    @Test
    fun aPickedBottleIsRepliedTo() {
        val thrower = thrower("Anyone out there?")
        // The second thrower stays signed in and has thrown, so it may pick; its own bottle is not
        // returned, which leaves the first.
        thrower("My own bottle")
        val sea = sea()
        assertEquals("Anyone out there?", pick(sea))
        // After one pick the remaining pick count shows 4.
        assertEquals("4", sea.findViewById<TextView>(R.id.restPickCont).text)
        latestDialog.findViewById<View>(R.id.replay).performClick()
        val reply = start(next())
        val list = reply.findViewById<RecyclerView>(R.id.recycler)
        list.row(0).withText("Anyone out there?")
        reply.findViewById<EditText>(R.id.etInput).setText("Hello back")
        reply.findViewById<View>(R.id.btnSend).performClick()
        // Two items: the picked bottle's text and the reply.
        TestBackend.idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals("Hello back", bottles[0].talk!!.messages.single().text)
        // The avatar is tapped until either a profile screen starts or a toast shows; only the
        // first outcome is checked after.
        TestBackend.idleUntil { reply.findViewById<View>(R.id.avatar).performClick(); shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null }
        shadowOf(app).nextStartedActivity?.let { assertEquals(thrower.userId, it.getStringExtra(CompUser.UserProfile.PROFILE_USER_ID)) }
    }

    @Test
    fun aBottleThrownBackWashesUpOnAnotherUsersBeach() {
        thrower("Message in a bottle")
        thrower("Mine")
        // The second thrower picks the first bottle and throws it back, confirming the drop.
        pick(sea())
        latestDialog.findViewById<View>(R.id.drop).performClick()
        clickInDialog(app.getString(R.string.bottle_drop_ok))
        TestBackend.idleUntil { bottles[0].beach }
        // A third user, who has thrown, opens the sea and must see one bottle waiting on the
        // beach.
        thrower("Third")
        val beach = sea()
        assertEquals("1", beach.findViewById<TextView>(R.id.newBottleBeachCont).text)
        beach.findViewById<View>(R.id.bottleBeach).performClick()
        TestBackend.idleUntil { latestDialog.findViewById<TextView>(R.id.content)?.text == "Message in a bottle" }
    }

    @Test
    fun myBottlesListPickedAndThrownBottlesAndDeleteOne() {
        thrower("Picked one")
        thrower("Thrown one")
        // The second thrower picks "Picked one" through the API, so the sheet's picked list holds
        // one item.
        await(ApiService.api.searchBottle())
        val sea = sea()
        sea.findViewById<View>(R.id.bottleMine).performClick()
        val list = sea.myBottleSheet.findViewById<RecyclerView>(R.id.bottleList)!!
        TestBackend.idleUntil { list.adapter!!.itemCount == 1 }
        list.row(0).withText("Picked one")
        list.row(0).findViewById<View>(R.id.container).performClick()
        assertEquals("Picked one", start(next()).findViewById<RecyclerView>(R.id.recycler).row(0).findViewById<TextView>(R.id.comment).text)
        list.row(0).findViewById<View>(R.id.llDelete).performClick()
        clickInDialog("DELETE")
        // After the delete the pick view shows again, and the backend marks the bottle's talk
        // hidden while keeping the bottle.
        TestBackend.idleUntil { sea.myBottleSheet.findViewById<View>(R.id.pick)!!.isShown }
        assertTrue(bottles[0].talk!!.hidden.isNotEmpty())
        sea.myBottleSheet.findViewById<View>(R.id.tv_bottle_threw)!!.performClick()
        // runCatching lets the wait retry while row 0 does not yet show "Thrown one".
        TestBackend.idleUntil { list.adapter!!.itemCount == 1 && runCatching { list.row(0).withText("Thrown one") }.isSuccess }
    }

    @Test
    fun settingsMakeMeAnonymousAndBlockTheThrower() {
        thrower("First", "Second")
        signUp()
        await(ApiService.api.postBottle("Mine", 0, null))
        // The second user throws one bottle so it may pick, then picks one of the first user's
        // bottles.
        val picked = await(ApiService.api.searchBottle()).first!!
        val settings = Robolectric.buildActivity(DriftBottleReplySettingActivity::class.java,
            Intent(app, DriftBottleReplySettingActivity::class.java).putExtra("key_bottle_draft", picked)).setup().get()
        settings.findViewById<View>(R.id.anonymous).performClick()
        TestBackend.idleUntil { settings.findViewById<RightCheckItem>(R.id.anonymous).isChecked }
        // Tapping anonymous is stored on the picked bottle's talk.
        assertTrue(bottles.single { it.talk != null }.talk!!.pickerAnonymous)
        settings.findViewById<View>(R.id.block).performClick()
        latestDialog.findViewById<View>(com.ralrofen.common.R.id.btn_no).performClick()
        TestBackend.idleUntil { settings.isFinishing }
        // After blocking, every bottle left apart from the user's own comes from the blocked
        // thrower, so the next search returns error code 30007005 instead of a bottle.
        assertEquals(30007005, await(ApiService.api.searchBottle()).second!!.code)
    }

    @Test
    fun pickingBeforeAnyThrowIsRefused() {
        thrower("Someone's bottle")
        signUp()
        sea().findViewById<View>(R.id.bottlePickUp).performClick()
        // withText finds the throw-first message in the latest dialog's views.
        latestDialog.window!!.decorView.withText(app.getString(R.string.bottle_throw_first))
        // Searching through the API before any throw is refused with code 30007001.
        assertEquals(30007001, await(ApiService.api.searchBottle()).second!!.code)
    }

    @Test
    fun aFreeUserPastTheThrowQuotaGoesToUpgrade() {
        thrower("One", "Two", "Three")
        // After three throws the signed-in free user's tap on throw goes to MMPaymentActivity.
        sea().findViewById<View>(R.id.bottleThrow).performClick()
        assertEquals(MMPaymentActivity::class.java.name, next().component?.className)
        // A fourth throw through the API is refused with code 30007003.
        assertEquals(30007003, await(ApiService.api.postBottle("Four", 0, null)).second!!.code)
    }

    @Test
    fun myOwnBottleNeverComesBackToMe() {
        thrower("Only mine")
        sea().findViewById<View>(R.id.bottlePickUp).performClick()
        // Only the user's own bottle is in the sea, so the pick ends in a toast; pass lets the
        // animation reach it.
        TestBackend.idleUntil { pass(100); ShadowToast.getLatestToast() != null }
        assertEquals("Blank bottle", ShadowToast.getTextOfLatestToast())
    }
}
