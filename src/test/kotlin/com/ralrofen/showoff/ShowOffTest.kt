/*
 * Tests the show-off pictures feed and its detail screen against TestBackend. The top-level
 * showOff helper creates a user and uploads one picture as a multipart request, returning the user
 * together with the picture's attachId. details looks that picture up in the type 5 list and opens
 * the detail activity with it as an extra. The tests switch the current user by signing up again
 * or by calling setUser, so each request and screen runs as whoever was set last. UI clicks are
 * paired with idleUntil waits and with API reads that confirm the server state.
 */
package com.ralrofen.showoff

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.manager.UserManager
import com.ralrofen.module_center.showoff.ShowOffYourPicsCommentAdapter
import com.ralrofen.module_center.showoff.ShowOffYourPicsDetailActivity
import com.ralrofen.TestBackend
import com.ralrofen.common.activity.photo.PhotoBrowserActivity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.discover.Browse
import com.ralrofen.module_center.R
import com.ralrofen.module_center.showoff.ShowOffYourPicsActivity
import com.ralrofen.setting.activity.ReportFeedbackActivity
import com.ralrofen.setting.await
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.user.activity.ManagePhotoActivity
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A new user with one picture in their luxury album; answers the user and the picture's id. */
fun showOff(): Pair<UserEntity, String> {
    // signUp makes this user current, so the upload below belongs to them.
    val user = signUp()
    val file = Browse.imageFile()
    val parts = listOf(MultipartBody.Part.createFormData("file", "me.png", okhttp3.RequestBody.create(null, file)),
        MultipartBody.Part.createFormData("photoType", "5"))
    // uploadPicture answers a list, and the attachId of its first entry identifies the picture in
    // later list and comment calls.
    return user to await(ApiService.api.uploadPicture(parts)).first!![0].attachId
}

@RunWith(RobolectricTestRunner::class)
class ShowOffTest {
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun voteOpenReportBlockAndAddMine() {
        val (ann, pic) = showOff()
        val (bea, _) = showOff()
        // A third user is signed in last, so the feed is viewed by someone who owns neither
        // picture.
        signUp()
        val screen = Robolectric.buildActivity(ShowOffYourPicsActivity::class.java).setup().get()
        // The wait only needs both pictures to be present; pictures from other users may also be
        // in the list.
        TestBackend.idleUntil { screen.adapter.data.map { it.userData.userId }.containsAll(listOf(ann.userId, bea.userId)) }
        fun row(u: UserEntity) = screen.recyclerView.row(screen.adapter.data.indexOfFirst { it.userData.userId == u.userId })
        row(ann).findViewById<TextView>(R.id.tvMatch).performClick()
        // After the vote the button text becomes Match 1, and the server's likeCnt for ann's
        // picture is then 1.
        TestBackend.idleUntil { row(ann).findViewById<TextView>(R.id.tvMatch).text == "Match 1" }
        assertEquals(1, await(ApiService.api.getShowOffPicsList(mapOf("type" to "5"))).first!!.first { it.attachId == pic }.likeCnt)
        row(ann).findViewById<android.view.View>(R.id.ivPicture).performClick()
        assertEquals(PhotoBrowserActivity::class.java.name, app.nextStartedActivity.component?.className)
        row(ann).findViewById<android.view.View>(R.id.ic_more).performClick()
        clickInDialog("Report")
        val report = app.nextStartedActivity
        assertEquals(ReportFeedbackActivity::class.java.name to ann.userId, report.component?.className to report.getStringExtra("user_id"))
        row(bea).findViewById<android.view.View>(R.id.ic_more).performClick()
        clickInDialog("Block")
        // Pressing btn_no in the dialog that follows Block is what is expected to remove bea's
        // picture from the adapter.
        latestDialog.findViewById<android.view.View>(com.ralrofen.common.R.id.btn_no).performClick()
        TestBackend.idleUntil { screen.adapter.data.none { it.userData.userId == bea.userId } }
        screen.findViewById<android.view.View>(R.id.tv_add).performClick()
        val add = app.nextStartedActivity
        // The add button opens ManagePhotoActivity with photo_type 9; the 0 passed here is only
        // the default used when the extra is missing.
        assertEquals(ManagePhotoActivity::class.java.name to 9, add.component?.className to add.getIntExtra("photo_type", 0))
    }

    /**
     * The picture item is read fresh from the server, so the detail screen receives current data
     * as its extra. The wait ends either when the comments list is hidden or when it has rows, so
     * a picture with no comments also ends it.
     */
    private fun details(pic: String): Pair<RecyclerView, ShowOffYourPicsCommentAdapter> {
        val item = await(ApiService.api.getShowOffPicsList(mapOf("type" to "5"))).first!!.first { it.attachId == pic }
        val screen = Robolectric.buildActivity(ShowOffYourPicsDetailActivity::class.java, Intent().putExtra("KEY_SHOW_OFF_YOUR_PICS_DETAILS", item)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_comments)
        TestBackend.idleUntil { !screen.findViewById<View>(R.id.recycler_comments).isShown || list.adapter!!.itemCount > 0 }
        return list to list.adapter as ShowOffYourPicsCommentAdapter
    }

    /**
     * userId is converted to Int for the comment endpoint, and this throws if the id is not
     * numeric.
     */
    private fun comments(owner: UserEntity, pic: String) = await(ApiService.api.getProfilePhotoComments(owner.userId.toInt(), pic, 1)).first!!

    @Test
    fun commentDeleteBlockUnblockAndVote() {
        val (ann, pic) = showOff()
        // One user posts the comment "rude", and then another user signs up to view it, so the
        // viewer is neither the owner nor that commenter.
        signUp().also { await(ApiService.api.addProfilePhotoComment(ann.userId.toInt(), pic, "rude")) }
        signUp()
        val (list, rows) = details(pic)
        TestBackend.idleUntil { rows.data.size == 1 }
        val screen = list.context as ShowOffYourPicsDetailActivity
        screen.findViewById<EditText>(R.id.et_comment).setText("lovely")
        screen.findViewById<View>(R.id.tv_post).performClick()
        TestBackend.idleUntil { rows.data.size == 2 }
        // The server lists the newer comment first.
        assertEquals(listOf("lovely", "rude"), comments(ann, pic).map { it.commentContent })
        // Row 0 holds "lovely", the viewer's own comment, which is the one that offers delete.
        list.row(0).findViewById<View>(R.id.iv_delete).performClick()
        clickInDialog("DELETE")
        clickInDialog("YES")
        TestBackend.idleUntil { rows.data.size == 1 }
        assertEquals(listOf("rude"), comments(ann, pic).map { it.commentContent })
        list.row(0).findViewById<View>(R.id.more).performClick()
        clickInDialog("Block")
        latestDialog.findViewById<View>(com.ralrofen.common.R.id.btn_no).performClick()
        TestBackend.idleUntil { rows.data.isEmpty() }
        // A second detail screen reloads the comments: the blocked comment comes back marked
        // isBlocked instead of missing.
        val (again, blocked) = details(pic)
        TestBackend.idleUntil { blocked.data.size == 1 && blocked.data[0].isBlocked }
        again.row(0).findViewById<View>(R.id.more).performClick()
        clickInDialog("Unblock")
        TestBackend.idleUntil { !blocked.data[0].isBlocked }
        assertEquals(0, comments(ann, pic)[0].blocked)
        // screen is still the first detail activity, and its vote and picture buttons are
        // exercised after the block and unblock steps.
        screen.findViewById<TextView>(R.id.tvMatch).performClick()
        TestBackend.idleUntil { screen.findViewById<TextView>(R.id.tvMatch).text == "Match 1" }
        screen.findViewById<View>(R.id.ivPicture).performClick()
        assertEquals(PhotoBrowserActivity::class.java.name, app.nextStartedActivity.component?.className)
    }

    @Test
    fun aHiddenCommentIsGoneForOthers() {
        val (ann, pic) = showOff()
        signUp().also { await(ApiService.api.addProfilePhotoComment(ann.userId.toInt(), pic, "spam")) }
        // The current user is switched back to ann, the picture's owner, without signing in, so
        // the hide control acts as her.
        UserManager.getInstance().setUser(ann)
        val (list, rows) = details(pic)
        TestBackend.idleUntil { rows.data.size == 1 }
        list.row(0).findViewById<View>(R.id.tvHideStatus).performClick()
        TestBackend.idleUntil { rows.data[0].hiddenByPid == 1 }
        // ann still receives the hidden comment from the API, while a newly signed-up user
        // receives none.
        assertEquals(1, comments(ann, pic).size)
        signUp()
        assertEquals(0, comments(ann, pic).size)
    }
}
