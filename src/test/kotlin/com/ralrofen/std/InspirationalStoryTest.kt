/*
 * Exercises the inspirational-story screens against the shared TestBackend. Stories are posted
 * straight through ApiService, the list screen is opened after a disability is chosen on
 * InspirationalSortManager, and results are checked in the server's stories.inspirational records.
 * Sign-up, waiting, row and dialog helpers come from the setting and photos test packages.
 * Comments reuse commentHeartAndDelete, shared with the treatment-story tests.
 */
package com.ralrofen.std

import android.Manifest
import android.app.Application
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.TestBackend.idleUntil
import com.ralrofen.TestMedia
import com.ralrofen.common.data.InspirationalSortManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.module_center.R
import com.ralrofen.module_center.inspirational.AddInspirationalStoryActivity
import com.ralrofen.module_center.inspirational.InspirationalStoryActivity
import com.ralrofen.module_center.inspirational.StdInspirationalAdapter
import com.ralrofen.photos.clickItem
import com.ralrofen.photos.pick
import com.ralrofen.photos.start
import com.ralrofen.setting.await
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InspirationalStoryTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Getters, so each read sees the server's current list and the sort manager singleton.
     */
    private val stories get() = TestBackend.server.stories.inspirational
    private val sorts get() = InspirationalSortManager.getInstance()

    /**
     * Posts with a 200-character text and returns the new id, read from the storyId key of the map
     * that is the first value await gives.
     */
    private fun post(subject: String, disability: String) = (await(ApiService.api.addStdStory(mapOf(
        "story[subject]" to subject, "story[disability]" to disability, "story[text]" to "t".repeat(200),
    ))).first as Map<*, *>)["storyId"] as String

    private fun list(disability: Int): RecyclerView {
        // The choice is made before the activity is built. The index picks an entry of the
        // manager's list, and filterAndVote expects index 1 to show only disability "1" stories.
        sorts.setSortDisabilityEntity(sorts.getStdDisabilitySortSortList()[disability])
        val rows = Robolectric.buildActivity(InspirationalStoryActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recycler)
        // Waits for the first rows, so callers can use row 0 straight away.
        idleUntil { rows.adapter!!.itemCount > 0 }
        return rows
    }

    @Test
    fun filterAndVote() {
        signUp()
        val herpes = post("Dating again", "1")
        val other = post("Another path", "2")
        // A second user signs up after posting, so the vote below is cast by someone other than
        // the author.
        signUp()
        val rows = list(1)
        val shown = (rows.adapter as StdInspirationalAdapter).data
        // Every shown story must have disability "1" on the server, and the "2" story must be
        // absent. Row 0 is expected to be the new herpes story, since its voter count is what must
        // change.
        assertTrue(shown.all { s -> stories.first { it.id == s.storyId }.fields["disability"] == "1" })
        assertTrue(shown.none { it.storyId == other })
        rows.row(0).findViewById<TextView>(R.id.tvVote).performClick()
        idleUntil { stories.first { it.id == herpes }.voters.size == 1 }
    }

    @Test
    fun postAStoryWithAPhoto() {
        signUp()
        // One image is made available and the media permission granted before the form opens, for
        // the photo picker started below.
        TestMedia.images(1)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val screen = Robolectric.buildActivity(AddInspirationalStoryActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.livingWIth).performClick()
        clickInDialog("HPV")
        screen.findViewById<EditText>(R.id.etTitleStory).setText("Still me")
        // The condition is 25 characters repeated 9 times, 225 in all, and with it btSubmit must
        // be enabled.
        screen.findViewById<View>(R.id.etMyCondition).findViewById<EditText>(com.ralrofen.common.R.id.etContent)
            .setText("Telling my story helped. ".repeat(9))
        screen.findViewById<RecyclerView>(R.id.rv_photos).clickItem(0)
        val picker = start(shadowOf(app).nextStartedActivity)
        assertEquals(800, picker.intent.getIntExtra("photo_type", 0))
        pick(picker, 0)
        assertTrue(screen.findViewById<View>(R.id.btSubmit).isEnabled)
        screen.findViewById<View>(R.id.btSubmit).performClick()
        idleUntil { screen.isFinishing }
        val story = stories.last()
        // Choosing "HPV" in the dialog must be stored as disability "2", and the picked image as
        // the one attachment.
        assertEquals("Still me" to "2", story.fields["subject"] to story.fields["disability"])
        assertEquals(1, story.attachments.size)
    }

    @Test
    fun commentOnAStory() {
        signUp()
        val id = post("A year later", "3")
        // list(0) is expected to show the just-posted story in row 0. parceled() makes the detail
        // screen receive copies of the extras.
        val rows = list(0)
        rows.row(0).findViewById<View>(R.id.tvStoryTitle).performClick()
        val details = start(shadowOf(app).nextStartedActivity.parceled())
        commentHeartAndDelete(details, stories.first { it.id == id }, "So glad you shared")
    }
}
