/*
 * Checks the user profile card end to end. It covers opening the card by user id or from the
 * browse list, paging and drag-to-close, the like, wink, message, verified and report actions,
 * private photo access and question comments. The top-level helpers share one pattern: take the
 * intent the last navigation queued on the shadow application, build the activity from it, then
 * poll with waitFor. Each poll lays the window out again, because list rows only exist once laid
 * out. Sessions switch through Browse.signIn, so each API call acts as whoever signed in last.
 */
package com.ralrofen.profile

import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ralrofen.TestBackend
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.router.go
import com.ralrofen.discover.activity.WanderAroundActivity
import com.ralrofen.discover.activity.WanderAroundUserProfileActivity
import com.ralrofen.discover.net.DiscoverApiService
import com.ralrofen.sign.activity.RegisterActivity
import com.ralrofen.profile.dialog.UserVerifiedDialog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowDialog
import com.ralrofen.user.R as UR
import com.ralrofen.common.manager.SearchListUserProfileManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.goProfile
import com.ralrofen.discover.Browse
import com.ralrofen.discover.Browse.signUp
import com.ralrofen.discover.Browse.waitFor
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.user.activity.UserProfileActivity
import com.ralrofen.user.activity.VerifyBySelfieActivity
import com.ralrofen.user.adapter.userprofile.UserProfileAdapter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens the card goProfile started and waits until it shows [name]. */
fun openCard(name: String): UserProfileActivity {
    // nextStartedActivity removes the intent it returns, so each call opens the next card started,
    // and two goProfile calls need two openCard calls.
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    val card = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
    // The name may arrive with a later response, so the window is laid out again on each poll
    // before its texts are read.
    waitFor { Browse.layout(card.window.decorView); name in texts(card.window.decorView) }
    return card
}

/** Lays out [view] on a screen tall enough for every row. */
fun layoutTall(view: View) {
    // At 1080 by 20000 pixels a list binds far more rows than a phone-sized window would, so texts
    // and tap can reach rows below the first screen.
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    view.layout(0, 0, 1080, 20000)
}

/** Every text shown under [view]. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the text [text] shown in [card]. */
fun tap(card: UserProfileActivity, text: String) {
    // Returns the first visible TextView, depth first, whose text equals [text] exactly, case
    // included, so a label such as "REQUEST ACCESS" must be matched as written.
    fun find(v: View): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    var view: View? = null
    // Lays the window out again on every poll so that a row appearing after a response is bound
    // and can be found. The click goes to the text view itself.
    waitFor { layoutTall(card.window.decorView); view = find(card.window.decorView); view != null }
    view!!.performClick()
}

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @After
    fun signOut() = UserManager.getInstance().signOut()

    @Test
    fun profileShowsFromGoProfileAndPagesThroughBrowseAndClosesWhenDraggedDown() {
        val ann = signUp("username" to "Ann", "about" to "Hiking and tea")
        val bea = signUp("username" to "Bea")
        Browse.signIn(signUp("username" to "Me"), "any")
        goProfile(userId = ann.userId)
        val first = openCard("Ann")
        val rows = first.findViewById<RecyclerView>(R.id.rv_profile)
        // indexOf on the adapter data finds the position of the About Me row type, so the list
        // jumps straight to that row before its text is awaited.
        rows.scrollToPosition((rows.adapter as UserProfileAdapter).data.indexOf(UserProfileAdapter.TYPE_ABOUT_ME))
        waitFor { Browse.layout(first.window.decorView); "Hiking and tea" in texts(first.window.decorView) }

        // Long enough that the browse page does not load its next page into it.
        SearchListUserProfileManager.getInstance().listUserEntities.value = listOf(ann, bea, ann, ann, ann, ann).map { ListUserEntity(it.userId) }
        // Opens at position 0 of the six-entry list set just above, which is Ann, so the right
        // arrow is expected to move to position 1, Bea.
        goProfile(index = 0, from = "Browse")
        val card = openCard("Ann")
        card.findViewById<View>(UR.id.ivRight).performClick()
        // The smooth scroll can stall under the host once other screens ran; jump to where it was going.
        card.findViewById<ViewPager2>(UR.id.vpContent).apply { assertEquals(1, currentItem); setCurrentItem(1, false) }
        waitFor { Browse.layout(card.window.decorView); "Bea" in texts(card.window.decorView) }

        val root = card.findViewById<View>(UR.id.clRoot)
        // Every event is built at x 500 with the current uptime and only y changes, so the
        // sequence below is a purely vertical drag.
        fun touch(action: Int, y: Float) = root.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 500f, y, 0))
        // A press at 600, a small move to 700, then a jump to 1500 makes a drag of 900 pixels
        // downward in all, which is expected to finish the card.
        touch(MotionEvent.ACTION_DOWN, 600f)
        touch(MotionEvent.ACTION_MOVE, 700f)
        touch(MotionEvent.ACTION_MOVE, 1500f)
        touch(MotionEvent.ACTION_UP, 1500f)
        waitFor { card.isFinishing }
    }

    @Test
    fun cardButtonsLikeWinkAndMessageAndTheVerifiedLineOpensItsDialog() {
        val ann = signUp("username" to "Ann", "verified" to 1)
        val me = signUp("username" to "Me")
        Browse.signIn(me, "any")
        goProfile(userId = ann.userId)
        val card = openCard("Ann")
        val like = card.findViewById<View>(UR.id.ivLike)
        like.performClick()
        // Each button hides itself once its action completes, and that is what the waits poll for.
        // The like is also checked in the backend's likes as the pair of Me and Ann.
        waitFor { like.visibility == View.GONE }
        assertTrue(me.userId to ann.userId in TestBackend.server.likes.likes)
        val wink = card.findViewById<View>(UR.id.ivWink)
        wink.performClick()
        waitFor { wink.visibility == View.GONE }
        Browse.screenOrStandIn("/message/messageChat")
        card.findViewById<View>(UR.id.ivMessage).performClick()
        // The message button starts an activity whose user_id extra must be Ann's id.
        assertEquals(ann.userId, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("user_id"))
        tap(card, "Ann is photo verified")
        assertTrue(ShadowDialog.getLatestDialog() is UserVerifiedDialog)
    }

    @Test
    fun theVerifiedDialogsVerifyButtonOpensTheSelfieVerification() {
        val ann = signUp("username" to "Ann", "verified" to 1)
        Browse.signIn(signUp("username" to "Me"), "any")
        goProfile(userId = ann.userId)
        tap(openCard("Ann"), "Ann is photo verified")
        // Selfie verification is reached from the dialog's verify button. Building the started
        // intent through setup also checks that the activity can start from it.
        ShadowDialog.getLatestDialog().findViewById<View>(com.ralrofen.profile.R.id.verifyBtn).performClick()
        val selfie = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VerifyBySelfieActivity::class.java.name, selfie.component?.className)
        Robolectric.buildActivity(VerifyBySelfieActivity::class.java, selfie).setup()
    }

    @Test
    fun privatePhotoStaysHiddenUntilSharedAfterARequest() {
        val ann = signUp("username" to "Ann")
        Browse.signIn(ann, "any")
        // Ann, while signed in, uploads one image with photoType "2"; the reads below find it as
        // the single entry of her private album.
        Browse.call(ApiService.api.uploadPicture(listOf(MultipartBody.Part.createFormData("photoType", "2"),
            MultipartBody.Part.createFormData("file", "p.png", Browse.imageFile().asRequestBody("image/png".toMediaType())))))
        val me = signUp("username" to "Me")
        Browse.signIn(me, "any")
        goProfile(userId = ann.userId)
        val card = openCard("Ann")
        // Opens the Private section and requests access. It then waits for the button to read
        // "Access requested", which tap also clicks.
        tap(card, "Private")
        tap(card, "REQUEST ACCESS")
        tap(card, "Access requested")
        // While the album is not shared, Me still sees the private photo entry but with an empty
        // URL. After Ann shares with Me, the same read returns a URL.
        assertEquals("", Browse.call(ApiService.api.getProfileInfo(ann.userId)).privateAlbum.single().url)
        Browse.signIn(ann, "any")
        Browse.call(ApiService.api.actionPrivateAlbum(me.userId))
        Browse.signIn(me, "any")
        assertTrue(Browse.call(ApiService.api.getProfileInfo(ann.userId)).privateAlbum.single().url.isNotEmpty())
    }

    @Test
    fun blockedUserIsGoneFromSearchAndReportOpensTheReportScreen() {
        // A country id unique to this run keeps the final search limited to the two accounts made
        // here.
        val country = "c${System.nanoTime()}"
        val ann = signUp("username" to "Ann", "countryId" to country)
        Browse.signIn(signUp("countryId" to country), country)
        goProfile(userId = ann.userId)
        val card = openCard("Ann")
        Browse.screenOrStandIn("/setting/report_feedback")
        tap(card, "Block or report")
        val tips = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.report_tips)
        (tips.text as Spanned).getSpans(0, tips.text.length, ClickableSpan::class.java)[0].onClick(tips)
        assertEquals(ann.userId, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("user_id"))
        tap(card, "Block or report")
        // Reopening the dialog and pressing btn_no is expected to close the card. The search for
        // the country must then return no users at all.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_no).performClick()
        waitFor { card.isFinishing }
        assertEquals(emptyList<String>(), Browse.call(DiscoverApiService.api.newSearch(mapOf("find[country]" to country))).map { it.userId })
    }

    @Test
    fun guestBrowsesPromotedUsersOfTheirCountryAndLikingLeadsToSignUp() {
        signUp("username" to "Gia", "gender" to 2, "countAbbr" to "ZW")
        val app = RuntimeEnvironment.getApplication()
        // Both the SIM and the network country read "zw", to line up with Gia's "ZW" abbreviation.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply { setSimCountryIso("zw"); setNetworkCountryIso("zw") }
        // The route carries the guest's gender and the gender sought, and the register screen
        // later receives the same matchGender of 2.
        go("/discover/wanderAround") { withInt("user[gender]", 1); withInt("user[matchGender]", 2) }
        val guest = Robolectric.buildActivity(WanderAroundActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { Browse.layout(guest.window.decorView); "Gia" in texts(guest.window.decorView) }
        Browse.tapRow(guest.findViewById(R.id.rv_list), 0)
        val card = Robolectric.buildActivity(WanderAroundUserProfileActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { Browse.layout(card.window.decorView); "Gia" in texts(card.window.decorView) }
        // Liking as a guest raises an alert. Its positive button is expected to start registration
        // and close the card.
        card.findViewById<View>(R.id.iv_like).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_positive).performClick()
        val register = shadowOf(app).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, register.component?.className)
        assertEquals(2, register.getIntExtra("user[matchGender]", 0))
        assertTrue(card.isFinishing)
    }

    @Test
    fun othersCommentOnAProfilesQuestionAndDeleteTheirComment() {
        val ann = signUp("username" to "Ann")
        Browse.signIn(ann, "any")
        Browse.call(ApiService.api.addSpecificQuestion("Tea or coffee?"))
        Browse.signIn(signUp("username" to "Me"), "any")
        goProfile(userId = ann.userId)
        val card = openCard("Ann")
        tap(card, "Tea or coffee?")
        var input: EditText? = null
        // The comment field is awaited with fresh layouts after the question is opened. The post
        // button is looked up within the field's own parent.
        waitFor { layoutTall(card.window.decorView); input = card.findViewById(UR.id.et_comment); input != null }
        input!!.setText("Tea, always")
        (input!!.parent as View).findViewById<View>(UR.id.tv_comment_post).performClick()
        // Tapping the posted comment both waits for it to show and brings up the Delete text
        // tapped below.
        tap(card, "Tea, always")
        assertEquals("Tea, always", Browse.call(ApiService.api.getSpecificQuestion(ann.userId)).single().comments.single().text)
        tap(card, "Delete")
        // After the delete, the text must leave the screen and the server's question must have no
        // comments.
        waitFor { layoutTall(card.window.decorView); "Tea, always" !in texts(card.window.decorView) }
        assertTrue(Browse.call(ApiService.api.getSpecificQuestion(ann.userId)).single().comments.isEmpty())
    }
}
