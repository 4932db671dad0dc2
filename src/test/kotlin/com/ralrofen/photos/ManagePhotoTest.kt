/*
 * Holds helpers used by the photo tests in this package, plus tests for the manage-photo screen.
 * The helpers cover sign-up, a fresh profile read, running the upload service, and reaching the
 * photo grid. Adding photos goes from the route to the picker, then through UploadPhotoService to
 * the server album. Reordering goes through the grid adapter's drag callbacks, and a
 * ChangeAlbumOrderEvent on the EventBus marks that the new order was saved. Results are compared
 * against a profile re-read from the server.
 */
package com.ralrofen.photos

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ralrofen.TestBackend
import com.ralrofen.TestMedia
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.event.ChangeAlbumOrderEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.widget.gallery.GalleryModel
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.user.R
import com.ralrofen.user.adapter.ManagePhotoAdapter
import com.ralrofen.user.service.UploadPhotoService
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Signs a new user up through the API and keeps them signed in. */
fun signUp(): UserEntity {
    TestBackend.server
    var user: UserEntity? = null
    // nanoTime makes each email unique, so repeated sign-ups in one run do not clash. The password
    // and username are fixed.
    ApiService.api.register(mapOf("user[email]" to "u${System.nanoTime()}@example.org", "user[password]" to "secret1", "user[username]" to "Ann"), "")
        .compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber<UserEntity>(null, { user = it }))
    // The subscriber fills user asynchronously, so the helper polls until it is set. A failed
    // request never sets it, so the wait does not end.
    TestBackend.idleUntil { user != null }
    // The new user becomes the signed-in user, so later calls act as them.
    UserManager.getInstance().setUser(user)
    return user!!
}

/** My profile as the server has it now. */
fun reload(): UserEntity {
    var user: UserEntity? = null
    // Same asynchronous pattern as signUp, reading the signed-in user's profile.
    ApiService.api.getProfileInfo("").compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber<UserEntity>(null, { user = it }))
    TestBackend.idleUntil { user != null }
    return user!!
}

/** Runs the upload service the screen started, until my album of [type] holds [count] photos. */
fun runUpload(intent: Intent, type: Int, count: Int) {
    // Creates the service with the screen's intent and runs one start command with flags 0 and
    // start id 1.
    Robolectric.buildService(UploadPhotoService::class.java, intent).create().startCommand(0, 1)
    // Done once the signed-in user's album of that type holds exactly count photos.
    TestBackend.idleUntil { UploadPhotoService.album(UserManager.getInstance().user!!, type).size == count }
}

/**
 * The cast fails if the grid's adapter is not a ManagePhotoAdapter.
 */
fun Activity.photoGrid() = findViewById<RecyclerView>(R.id.rv_photos).adapter as ManagePhotoAdapter

@RunWith(RobolectricTestRunner::class)
class ManagePhotoTest {
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * Set by onOrder when the order change event arrives.
     */
    private var orderSaved = false

    /**
     * Receives events only after EventBusHelper.register(this).
     */
    @Subscribe
    fun onOrder(event: ChangeAlbumOrderEvent) {
        orderSaved = true
    }

    @After
    fun signOut() {
        EventBusHelper.unregister(this)
        // Signing out keeps the next test from starting with this user.
        UserManager.getInstance().signOut()
    }

    @Test
    fun addedPhotosAreUploadedAndListed() {
        signUp()
        // Lets the picker read the test images.
        app.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        TestMedia.images(2)
        // "jump_to_add" makes the screen open the picker at once. The next line waits for that
        // start.
        val screen = open("/user/managePhoto") { withBoolean("jump_to_add", true) }
        TestBackend.idleUntil { app.peekNextStartedActivity() != null }
        // Picks the two images. The upload goes to album type 5, which the assertions read as
        // luxuryAlbum.
        pick(start(app.nextStartedActivity), 0, 1)
        runUpload(app.nextStartedService, 5, 2)
        // Two photos give three grid items.
        assertEquals(3, screen.photoGrid().itemCount)
        // The local album's urls must match the server's in the same order.
        assertEquals(UserManager.getInstance().user!!.luxuryAlbum.map { it.url }, reload().luxuryAlbum.map { it.url })
    }

    @Test
    fun reorderIsKeptAfterReload() {
        signUp()
        val paths = TestMedia.images(3)
        // Skips the picker and builds the intent the service reads: "type" 5 and "photoList" as a
        // JSON list of GalleryModel.
        runUpload(Intent().putExtra("type", 5).putExtra("photoList", Gson().toJson(paths.map { GalleryModel(it, it) })), 5, 3)
        val ids = UserManager.getInstance().user!!.luxuryAlbum.map { it.attachId }
        EventBusHelper.register(this)
        val grid = open("/user/managePhoto").photoGrid()
        // The two moves carry the first photo from position 0 to 2: [a, b, c] becomes [b, a, c]
        // and then [b, c, a].
        grid.onItemMove(0, 1)
        grid.onItemMove(1, 2)
        // Ending the drag saves the order, which posts the ChangeAlbumOrderEvent awaited next.
        grid.onClearView()
        TestBackend.idleUntil { orderSaved }
        assertEquals(listOf(ids[1], ids[2], ids[0]), reload().luxuryAlbum.map { it.attachId })
    }
}
