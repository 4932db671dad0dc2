/*
 * Drives the swipe-card screen of MainTabActivity under Robolectric against the shared TestBackend
 * server. Each test signs users up through ApiService, makes one of them current with UserManager,
 * and only then calls open(). It then waits, clicks and checks dialogs until the server's likes
 * store shows the expected like or pass. Users are kept in a per-test country so that candidates
 * from other tests stay out of the stack. tearDown closes the screen and puts back the limits and
 * preferences that some tests change.
 */
package com.ralrofen.spark

import android.Manifest
import android.app.AlertDialog
import android.app.Application
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.TestBackend
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.dialog.CustomAlertDialog
import com.ralrofen.common.dialog.MatchDialog
import com.ralrofen.common.dialog.SparkEmptyDialog
import com.ralrofen.common.dialog.WinkLimitDialog
import com.ralrofen.common.manager.CardDataManger
import com.ralrofen.common.manager.PageManger
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.main.MainTabActivity
import com.ralrofen.module_center.datinggallery.DatingGalleryActivity
import fragment.UploadPhotoFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import widget.CardLikeTipPop
import widget.MissMatchPop
import widget.swipeFlingView.SwipeFlingView
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SparkTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Read through a getter, so each access reaches the server's current likes store, whose limits
     * tearDown resets.
     */
    private val likes get() = TestBackend.server.likes
    private lateinit var act: MainTabActivity
    /**
     * Set by open(). tearDown checks isInitialized because a test that fails before open() never
     * sets it.
     */
    private lateinit var screen: ActivityController<MainTabActivity>
    /** Each test's users live in their own country, apart from other tests' users on the shared server. */
    private val country = "c${System.nanoTime()}"

    @Before
    fun setUp() {
        // The value is discarded: the line is there for what accessing the server does before any
        // API call.
        TestBackend.server
        // Granted for every test. withoutLocationThePromptAsksThenCardsCome denies it again to get
        // the btAllow prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // aNewUserRetriesDeclinesTheWiderSearchThenSearchesAnywhere removes this key to be offered
        // the wider search. Setting it here keeps that offer out of the other tests.
        SharedPreferenceUtil.put("key_spark_is_expand_search", 2)
    }

    @After
    fun tearDown() {
        // Closed, so that its pages stop following the shared spark config in the next tests.
        if (::screen.isInitialized) screen.pause().stop().destroy()
        // Restores what dailyLimitStopsAFreeUser and usedRoundWaitsWithACountdown lower, and the
        // distance preference that noResultOffersASearchAnywhere turns to 2, so later tests on the
        // shared server start from the same values.
        likes.likeLimit = 25
        likes.sparkLimit = 100
        SharedPreferenceUtil.put("key_distance_spark_empty", 1L)
        // Leaves no current user behind. The next test's me() or signUp sets its own.
        UserManager.getInstance().signOut()
    }

    /** Signs a user up through the API (with an uploaded photo unless [photo] is false). */
    private fun signUp(name: String, gender: Int, seek: Int = 0, age: Int = 30, photo: Boolean = true): UserEntity {
        // The nanoTime suffix makes every email new on the shared server, and countryId places the
        // user in this test's country.
        val fields = mutableMapOf(
            "user[email]" to "$name${System.nanoTime()}@example.org", "user[password]" to "secret1", "user[username]" to name,
            "user[gender]" to "$gender", "user[matchGender]" to "$seek", "user[age]" to "$age",
            "user[matchAgeMin]" to "25", "user[matchAgeMax]" to "40", "user[countryId]" to country,
        )
        if (photo) {
            // A three-byte body under an image/jpeg type is uploaded. The first returned
            // attachment's attachId becomes the avatar field.
            val part = MultipartBody.Part.createFormData("file", "a.jpg", byteArrayOf(1, 2, 3).toRequestBody("image/jpeg".toMediaType()))
            fields["user[avatar]"] = ApiService.api.uploadPicture(listOf(part)).blockingFirst().data!![0].attachId
        }
        // blockingFirst waits for the first emission, so the account exists on the server when
        // signUp returns. data!! fails the test if registration gave no user.
        return ApiService.api.register(fields, "").blockingFirst().data!!
    }

    /**
     * Runs [block] as [user] for API calls made on another user's behalf, then puts the previous
     * current user back and returns the block's result.
     */
    private fun <T> asUser(user: UserEntity, block: () -> T): T {
        val me = UserManager.getInstance().user
        UserManager.getInstance().setUser(user)
        return block().also { UserManager.getInstance().setUser(me) }
    }

    /**
     * Signs up the viewer and makes them current. With gold, the flag is set on the server account
     * and member on the entity, so both sides agree. location.countryId is set to this test's
     * country, the same one given at sign-up.
     */
    private fun me(gold: Boolean = false) = signUp("me", 1, seek = 2).also {
        if (gold) likes.accounts.users[it.userId]!!.gold = true
        it.member = if (gold) 1 else 0
        it.location.countryId = country
        UserManager.getInstance().setUser(it)
    }

    private fun open() {
        // Set before the activity is built, so the value is already there when setup() takes
        // MainTabActivity through create, start and resume.
        PageManger.getInstance().subPage.value = "/spark/spark"
        screen = Robolectric.buildActivity(MainTabActivity::class.java).setup()
        act = screen.get()
    }

    /**
     * Null while the view is not in the layout, which the idleUntil waits rely on.
     */
    private fun <V : View> view(id: Int): V? = act.findViewById(id)

    /**
     * Waits until the top card, the SwipeFlingView's last child, has a TextView whose text is
     * exactly [name] in upper case. An empty stack never matches.
     */
    private fun untilCard(name: String) = TestBackend.idleUntil {
        view<SwipeFlingView>(R.id.sfvCard)?.takeIf { it.childCount > 0 }?.let { texts(it.getChildAt(it.childCount - 1)).contains(name.uppercase()) } == true
    }

    /**
     * Collects the text of every TextView under [v], depth first, so callers can test for an exact
     * match.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks and lets the card animation run. */
    private fun click(id: Int) {
        view<View>(id)!!.performClick()
        // Advances the main looper's clock by 400 ms instead of waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /**
     * The latest AlertDialog shown in this test, or null when none has been shown.
     */
    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * A named infix call binds tighter than `in`, so this asks whether the pair (a's id, b's id)
     * is in likes.likes: a liked b.
     */
    private fun liked(a: UserEntity, b: UserEntity) = a.userId to b.userId in likes.likes

    @Test
    fun likeMatchesOnlyWhenBothLike() {
        // Only bea likes me beforehand, through the API as bea. Liking ann must record the like
        // without a MatchDialog, while liking bea must open one.
        val me = me()
        val ann = signUp("ann", 2)
        val bea = signUp("bea", 2)
        signUp("cat", 2)
        asUser(bea) { ApiService.api.likeUser(me.userId).blockingFirst() }
        CardDataManger.instance.showedLikesMe(true)
        open()
        untilCard("ann")
        click(R.id.ivLike)
        TestBackend.idleUntil { liked(me, ann) }
        assertFalse(dialog() is MatchDialog)
        untilCard("bea")
        click(R.id.ivLike)
        TestBackend.idleUntil { dialog() is MatchDialog }
        assertTrue(liked(me, bea))
    }

    @Test
    fun passingSomeoneWhoLikedMeShowsTheMissedMatch() {
        // bea has already liked me, so passing her card must show the MissMatchPop right after the
        // click, and the pass must still reach the server.
        val me = me()
        val bea = signUp("bea", 2)
        asUser(bea) { ApiService.api.likeUser(me.userId).blockingFirst() }
        CardDataManger.instance.showedLikesMe(true)
        open()
        untilCard("bea")
        click(R.id.ivDislike)
        assertTrue(dialog() is MissMatchPop)
        TestBackend.idleUntil { me.userId to bea.userId in likes.passes }
    }

    @Test
    fun fifthLikeShowsTheTipAndTheEmptyStackReloads() {
        me()
        // zoe is created only after the first card is on screen. untilCard("zoe") at the end
        // therefore shows that the stack loaded again after these five.
        val names = (1..5).map { "u$it" }.onEach { signUp(it, 2) }
        open()
        names.forEachIndexed { i, name ->
            untilCard(name)
            if (i == 0) signUp("zoe", 2)
            click(R.id.ivLike)
            // The tip must show on the fifth like only: i runs from 0 to 4, expecting false four
            // times and true at i == 4.
            assertEquals(i == 4, dialog() is CardLikeTipPop)
        }
        untilCard("zoe")
    }

    @Test
    fun dailyLimitStopsAFreeUser() {
        // One like allowed: the like of ann lands, while the second like must stop at the
        // WinkLimitDialog.
        likes.likeLimit = 1
        val me = me()
        val ann = signUp("ann", 2)
        val bea = signUp("bea", 2)
        open()
        untilCard("ann")
        click(R.id.ivLike)
        TestBackend.idleUntil { liked(me, ann) }
        untilCard("bea")
        click(R.id.ivLike)
        assertTrue(dialog() is WinkLimitDialog)
        // A direct API like of bea also gets code 1101 and stores nothing, so the limit holds on
        // the server as well as on the screen.
        assertEquals(1101, ApiService.api.likeUser(bea.userId).blockingFirst().code)
        assertFalse(liked(me, bea))
    }

    @Test
    fun goldRewindsTheLastPass() {
        // With gold, a pass makes ivRecall visible. Using it must bring ann back on top and remove
        // the pass from the server.
        val me = me(gold = true)
        val ann = signUp("ann", 2)
        signUp("bea", 2)
        open()
        untilCard("ann")
        click(R.id.ivDislike)
        TestBackend.idleUntil { view<View>(R.id.ivRecall)!!.visibility == View.VISIBLE }
        click(R.id.ivRecall)
        untilCard("ann")
        TestBackend.idleUntil { me.userId to ann.userId !in likes.passes }
    }

    @Test
    fun rewindIsRefusedToAFreeUser() {
        val me = me()
        val ann = signUp("ann", 2)
        signUp("bea", 2)
        open()
        untilCard("ann")
        click(R.id.ivDislike)
        TestBackend.idleUntil { me.userId to ann.userId in likes.passes }
        // For a free user the recall click changes nothing on the server. A direct cancelLikeUser
        // answers 1102, and the pass stays.
        click(R.id.ivRecall)
        assertEquals(1102, ApiService.api.cancelLikeUser(ann.userId).blockingFirst().code)
        assertTrue(me.userId to ann.userId in likes.passes)
    }

    @Test
    fun withoutAPhotoTheFirstPhotoIsUploadedThenCardsCome() {
        // Signed up without a photo, so btUpload appears instead of cards. location.countryId is
        // set by hand, as me() would set it.
        val me = signUp("me", 1, seek = 2, photo = false).also { it.location.countryId = country; UserManager.getInstance().setUser(it) }
        signUp("ann", 2)
        open()
        TestBackend.idleUntil { view<View>(R.id.btUpload) != null }
        view<View>(R.id.btUpload)!!.performClick()
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The upload starts an activity for result. The test answers it with RESULT_OK and the
        // temp file's Uri.
        val request = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        untilCard("ann")
        // Reads the account through accounts.json and counts its photos: exactly the one uploaded.
        assertEquals(1, likes.accounts.json(likes.accounts.users[me.userId]!!, likes.accounts.users[me.userId]!!, null).let { (it["photos"] as List<*>).size })
    }

    @Test
    fun withoutLocationThePromptAsksThenCardsCome() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        me()
        signUp("ann", 2)
        open()
        TestBackend.idleUntil { view<View>(R.id.btAllow) != null }
        view<View>(R.id.btAllow)!!.performClick()
        val asked = shadowOf(act).lastRequestedPermission
        // Answers the permission request the btAllow click made with PERMISSION_GRANTED for every
        // permission in it, after which ann's card must come.
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        untilCard("ann")
    }

    @Test
    fun noResultOffersASearchAnywhere() {
        me()
        open()
        // With no other user in this test's country, the empty state appears. ann is then moved to
        // another country on the server, so only the search anywhere can reach her.
        TestBackend.idleUntil { view<View>(R.id.clEmpty)?.visibility == View.VISIBLE }
        signUp("ann", 2).also { likes.accounts.users[it.userId]!!.fields["countryId"] = "elsewhere" }
        view<View>(R.id.btSearch)!!.performClick()
        val empty = dialog() as SparkEmptyDialog
        empty.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestBackend.idleUntil { (view<SwipeFlingView>(R.id.sfvCard)?.childCount ?: 0) > 0 }
        // Accepting the SparkEmptyDialog stores 2 under key_distance_spark_empty, and tearDown
        // puts it back to 1.
        assertEquals(2L, SharedPreferenceUtil.get("key_distance_spark_empty", 1L))
    }

    @Test
    fun errorOffersARetry() {
        val me = me()
        signUp("ann", 2)
        // Keeps the same user id with a token of "expired" and the real photos, so only the token
        // differs and the error layout shows. Restoring the real user before the click lets the
        // retry succeed.
        UserManager.getInstance().setUser(UserEntity(userId = me.userId).apply { accessToken = "expired"; photos = me.photos })
        open()
        TestBackend.idleUntil { view<View>(R.id.errorLayout)?.visibility == View.VISIBLE }
        UserManager.getInstance().setUser(me)
        view<View>(R.id.errorLayout)!!.performClick()
        untilCard("ann")
    }

    /** The offer to search wider, shown to a new user on this screen; declined as with the back key. */
    private fun declineTheWiderSearch() {
        // The base-context check matches only dialogs shown over this activity, and isShowing
        // skips the one already declined, so the second call finds the new offer.
        fun offer() = ShadowDialog.getShownDialogs().lastOrNull { it is CustomAlertDialog && it.isShowing && (it.context as ContextWrapper).baseContext === act }
        TestBackend.idleUntil { offer() != null }
        offer()!!.onBackPressed()
    }

    @Test
    fun aNewUserRetriesDeclinesTheWiderSearchThenSearchesAnywhere() = TestBackend.noCrash {
        SharedPreferenceUtil.remove("key_spark_is_expand_search") // a new user, offered the wider search
        val me = me()
        // Ages no other test's users have: searching anywhere finds ann alone, and offers the wider search again.
        likes.accounts.users[me.userId]!!.fields.putAll(mapOf("matchAgeMin" to "61", "matchAgeMax" to "62"))
        // ann is 61, inside the 61 to 62 range set above, but in another country, so only the
        // search anywhere finds her.
        signUp("ann", 2, age = 61).also { likes.accounts.users[it.userId]!!.fields["countryId"] = "elsewhere" }
        // An expired token first, so the flow starts at the error layout and the wider-search
        // offer comes after the retry.
        UserManager.getInstance().setUser(UserEntity(userId = me.userId).apply { accessToken = "expired"; photos = me.photos })
        open()
        TestBackend.idleUntil { view<View>(R.id.errorLayout)?.visibility == View.VISIBLE }
        UserManager.getInstance().setUser(me)
        view<View>(R.id.errorLayout)!!.performClick()
        declineTheWiderSearch()
        TestBackend.idleUntil { view<View>(R.id.clEmpty)?.visibility == View.VISIBLE }
        // After the first decline the empty state shows. Searching anywhere brings the offer back,
        // and it is declined again before ann's card appears.
        view<View>(R.id.btSearch)!!.performClick()
        (dialog() as SparkEmptyDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        declineTheWiderSearch()
        untilCard("ann")
    }

    @Test
    fun usedRoundWaitsWithACountdown() {
        // Allows one round: after the single like, tv_count must show a time in dd:dd:dd form and
        // tvContent the three_rounds_today text.
        likes.sparkLimit = 1
        me()
        signUp("ann", 2)
        signUp("bea", 2)
        open()
        untilCard("ann")
        click(R.id.ivLike)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TestBackend.idleUntil { view<TextView>(R.id.tv_count)?.text?.matches(Regex("\\d\\d:\\d\\d:\\d\\d")) == true }
        assertEquals(app.getString(R.string.three_rounds_today), view<TextView>(R.id.tvContent)!!.text.toString())
    }

    @Test
    fun likedMeCardShowsWhoLikedMeThenLeaves() {
        val me = me()
        val bea = signUp("bea", 2)
        asUser(bea) { ApiService.api.likeUser(me.userId).blockingFirst() }
        open()
        // The liked-me card's text starts with you_received_s_like formatted for one like. Its OK
        // button must lead on to bea's card.
        TestBackend.idleUntil { view<TextView>(R.id.tv_likes_me_content)?.text?.startsWith(app.getString(R.string.you_received_s_like, 1)) == true }
        click(R.id.bt_likes_me_ok)
        untilCard("bea")
    }

    @Test
    fun datingGalleryCardComesAfterTwentyCardsOpensTheGalleryAndDownloads() {
        me()
        // Twenty candidates, all passed, must bring the card with tv_see_more. Its click starts
        // DatingGalleryActivity, and tv_download, looked up on this screen, must end in the
        // download-success toast.
        repeat(20) { signUp("u$it", 2) }
        open()
        untilCard("u0")
        repeat(20) { click(R.id.ivDislike) }
        TestBackend.idleUntil { view<View>(R.id.tv_see_more) != null }
        view<View>(R.id.tv_see_more)!!.performClick()
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity takes the intent off the queue and only its class name is checked.
        assertEquals(DatingGalleryActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        view<View>(R.id.tv_download)!!.performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.str_download_successfully) }
    }

    @Test
    fun videoButtonHandsAGoldUserToTheChat() {
        // Registers the chat route on MainTabActivity when RouteTable lacks it, so the video
        // button's navigation starts an activity whose intent can be read.
        if ("/message/messageChat" !in com.ralrofen.common.router.RouteTable.routes) ARouter.getInstance().addRouteGroup { atlas ->
            atlas["/message/messageChat"] = RouteMeta.build(RouteType.ACTIVITY, MainTabActivity::class.java, "/message/messageChat", "message", -1, Int.MIN_VALUE)
        }
        me(gold = true)
        val ann = signUp("ann", 2)
        open()
        untilCard("ann")
        view<View>(R.id.iv_video)!!.performClick()
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        // peekNextStartedActivity leaves the intent queued. Its user_id extra must be ann's id.
        assertEquals(ann.userId, shadowOf(app).peekNextStartedActivity().getStringExtra("user_id"))
    }
}
