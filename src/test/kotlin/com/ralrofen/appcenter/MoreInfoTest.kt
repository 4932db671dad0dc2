/*
 * Tests the more-info story screens for body shape and business career: voting and commenting on
 * another user's story, writing one's own, picking an occupation and category, and adding then
 * deleting a photo. Results are read from the account's more map in TestBackend or from the story
 * list getMoreInfoList returns, since saving runs asynchronously. A writer is built from the
 * intent the list screen starts; building it again from that same intent reopens the saved story,
 * so a test can check that a single change still enables Save.
 */
package com.ralrofen.appcenter

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.common.widget.gallery.GalleryModel
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.module_center.R
import com.ralrofen.module_center.body.KeepBodyShapeActivity
import com.ralrofen.module_center.body.KeepBodyShapeFilter
import com.ralrofen.module_center.careerlist.BusinessCareerActivity
import com.ralrofen.sign.activity.SplashActivity
import com.ralrofen.setting.clickInDialog
import com.ralrofen.module_center.morestory.DetailMoreInfoActivity
import com.ralrofen.module_center.morestory.MoreInfoListAdapter
import com.ralrofen.module_center.morestory.MoreInfoStoryActivity
import com.ralrofen.setting.await
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.setting.withText
import com.ralrofen.libs.utils.EventBusHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreInfoTest {
    /**
     * A getter, so each use shadows the current application again.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * Save is found by its text among the window's views, not by id.
     */
    private fun Activity.save() = window.decorView.withText("Save")

    /**
     * Reads the stored fields of the user's story for the category from the backend account, or
     * null if none was saved.
     */
    private fun story(me: UserEntity, category: String) = TestBackend.server.accounts.users[me.userId]!!.more[category]

    /**
     * Fetches the body-shape stories newest first through the API, so votes and comments are read
     * as any other user would get them.
     */
    private fun stories() = await(ApiService.api.getMoreInfoList("bodyShapeStory", "", "newest", 20, 1)).first!!

    @Test
    fun voteCommentAndWriteMyBodyShapeStory() {
        val ann = signUp()
        await(ApiService.api.updateMoreInfo(mapOf("categoryName" to "bodyShapeStory", "moreInfoData[content]" to "ann runs daily")))
        val me = signUp()
        // Saved before the screen is built so its first load sorts newest.
        KeepBodyShapeFilter().saveFilter(FilterSortTypeEntity("Newest", "newest"))
        val screen = Robolectric.buildActivity(KeepBodyShapeActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_list)
        val adapter = list.adapter as MoreInfoListAdapter
        TestBackend.idleUntil { adapter.data.any { it.userId == ann.userId } }
        val row = list.row(adapter.data.indexOfFirst { it.userId == ann.userId })
        row.findViewById<View>(R.id.iv_like).performClick()
        // voteCnt reaching 1 shows the like reached the backend.
        TestBackend.idleUntil { stories().first { it.userId == ann.userId }.voteCnt == 1 }
        row.performClick()
        // Tapping the row starts the detail screen, which is built from that intent.
        val detail = Robolectric.buildActivity(DetailMoreInfoActivity::class.java, app.nextStartedActivity).setup().get()
        detail.findViewById<EditText>(R.id.et_comment).setText("well done")
        detail.findViewById<View>(R.id.tv_post).performClick()
        TestBackend.idleUntil { stories().first { it.userId == ann.userId }.comments.map { it.content } == listOf("well done") }
        screen.findViewById<View>(R.id.tv_add).performClick()
        val write = Robolectric.buildActivity(MoreInfoStoryActivity::class.java, app.nextStartedActivity).setup().get()
        // The occupation and category rows belong to the business story only.
        assertEquals(listOf(false, false), listOf(R.id.ll_occupation, R.id.ll_category).map { write.findViewById<View>(it).isShown })
        // The sentence is 35 characters, so six repeats make 210, long enough for Save to be
        // enabled.
        val text = "I lift weights and walk every day. ".repeat(6)
        write.findViewById<CountCheckEditText>(R.id.ce_text).editText.setText(text)
        assertTrue(write.save().isEnabled)
        write.save().performClick()
        TestBackend.idleUntil { stories().firstOrNull { it.userId == me.userId }?.content == text }
        // Writing my own story must leave ann's vote count at 1.
        assertEquals(1, stories().first { it.userId == ann.userId }.voteCnt)
    }

    @Test
    fun careerStoryIsSavedWithTheOccupationPicked() {
        val me = signUp()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Checking app.nextStartedActivity pops the splash screen's intent, so the next read gets
        // the writer started by tv_add.
        TestBackend.idleUntil { app.nextStartedActivity != null }
        Robolectric.buildActivity(BusinessCareerActivity::class.java).setup().get().findViewById<View>(R.id.tv_add).performClick()
        // Kept to reopen the saved story later.
        val writing = app.nextStartedActivity
        val write = Robolectric.buildActivity(MoreInfoStoryActivity::class.java, writing).setup().get()
        val text = write.findViewById<CountCheckEditText>(R.id.ce_text).editText
        text.setText("I opened a bakery.")
        write.findViewById<View>(R.id.ll_occupation).performClick()
        clickInDialog("Chef")
        // A text under the minimum length is not saved, whatever is picked.
        assertFalse(write.save().isEnabled)
        // 46 characters repeated five times make 230, past the minimum length.
        text.setText("I opened a bakery after ten years in offices. ".repeat(5))
        write.save().performClick()
        TestBackend.idleUntil { write.isFinishing }
        // The occupation must be stored both on the backend and on the local user, compared as one
        // pair.
        assertEquals("Chef" to "Chef", story(me, "businessStory")!!["smallerContent"] to UserManager.getInstance().user!!.businessStory.smallerContent)
        // Changing only the category is a change that is saved.
        val again = Robolectric.buildActivity(MoreInfoStoryActivity::class.java, writing).setup().get()
        again.findViewById<View>(R.id.ll_category).performClick()
        clickInDialog("Freelance")
        assertTrue(again.save().isEnabled)
        again.save().performClick()
        // The saved subCategoryId must equal, as a string, the key TypeConfig lists for Freelance.
        TestBackend.idleUntil { story(me, "businessStory")?.get("subCategoryId") == TypeConfig.getInstance().typeBusinessStory.data.first { it.value == "Freelance" }.key.toString() }
    }

    @Test
    fun theLastPhotoOfMyBodyShapeStoryIsDeleted() {
        val me = signUp()
        val screen = Robolectric.buildActivity(KeepBodyShapeActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tv_add).performClick()
        val writing = app.nextStartedActivity
        val write = Robolectric.buildActivity(MoreInfoStoryActivity::class.java, writing).setup().get()
        // 30 characters repeated eight times make 240.
        write.findViewById<CountCheckEditText>(R.id.ce_text).editText.setText("I swim three mornings a week. ".repeat(8))
        val f = File(write.cacheDir, "swim.png")
        f.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The photo reaches the writer as a SelectedMutablePhotoEvent on the event bus.
        EventBusHelper.post(SelectedMutablePhotoEvent(listOf(GalleryModel(f.path, f.path)), 800))
        write.save().performClick()
        TestBackend.idleUntil { write.isFinishing }
        // A non-empty attachIds shows the photo was stored with the story.
        assertTrue(story(me, "bodyShapeStory")!!["attachIds"].orEmpty().isNotEmpty())
        val again = Robolectric.buildActivity(MoreInfoStoryActivity::class.java, writing).setup().get()
        // The reopened editor shows the saved photo at row 0; deleting it asks for a Yes.
        again.findViewById<RecyclerView>(R.id.rv_photos).row(0).findViewById<View>(R.id.ivDelete).performClick()
        clickInDialog("Yes")
        // Removing the only photo counts as a change, so Save is enabled.
        assertTrue(again.save().isEnabled)
        again.save().performClick()
        // An empty attachIds means the story was saved with no photo.
        TestBackend.idleUntil { story(me, "bodyShapeStory")?.get("attachIds") == "" }
    }
}
