/*
 * Drives the photo access management screen, which is reached by route. One test adds private
 * photos from the screen's empty state through the picker and the upload service. The other
 * unshares a user from the list and checks that the server agrees. Each step waits on the test
 * backend rather than on fixed delays.
 */
package com.ralrofen.photos

import android.Manifest
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.TestMedia
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.ManagePhotoUserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.row
import com.ralrofen.user.R
import com.ralrofen.user.adapter.SharedPhotoAccessAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharedPhotoAccessTest {
    @After
    fun signOut() = UserManager.getInstance().signOut()

    @Test
    fun privatePhotosAddedFromTheEmptyListAreUploaded() {
        signUp()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The permission and two test images are in place before the screen opens, and the picker
        // below is driven to pick indices 0 and 1.
        app.grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        TestMedia.images(2)
        val screen = open("/user/ManagePhotoAccess")
        TestBackend.idleUntil { screen.window.decorView.withText("Add private photos") != null }
        screen.window.decorView.withText("Add private photos")!!.performClick()
        pick(start(app.nextStartedActivity), 0, 1)
        runUpload(app.nextStartedService, 2, 2)
        // Compares the album the signed-in user holds locally with a fresh load from the server,
        // order included, so both must list the same URLs.
        assertEquals(UserManager.getInstance().user!!.privateAlbum.map { it.url }, reload().privateAlbum.map { it.url })
    }

    @Test
    fun unshareRemovesTheUserOnTheServer() {
        val friend = signUp()
        signUp()
        var shared: BooleanEntity? = null
        // Shares straight through the API so that the screen opens with exactly one row to act on.
        ApiService.api.actionPrivateAlbum(friend.userId).compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber<BooleanEntity>(null, { shared = it }))
        TestBackend.idleUntil { shared != null }
        val list = open("/user/ManagePhotoAccess").findViewById<RecyclerView>(R.id.rv_list)
        TestBackend.idleUntil { list.adapter!!.itemCount == 1 }
        // Tapping the row's content leads to the dialogs, where Unshare and then the Yes
        // confirmation are pressed in that order.
        list.row(0).findViewById<android.view.View>(R.id.tv_content).performClick()
        clickInDialog("Unshare")
        clickInDialog("Yes")
        // Waits on the adapter's own data, then reads the shared list from the server to show that
        // the removal was sent and not only applied on screen.
        TestBackend.idleUntil { (list.adapter as SharedPhotoAccessAdapter).data.isEmpty() }
        var left: List<ManagePhotoUserEntity>? = null
        ApiService.api.getSharedPrivatePhotoList(1).compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber<MutableList<ManagePhotoUserEntity>>(null, { left = it }))
        TestBackend.idleUntil { left != null }
        assertEquals(0, left!!.size)
    }
}
