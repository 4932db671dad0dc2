/*
 * Tests the treatment-story screens and supplies two helpers the inspirational tests share.
 * parceled() sends an intent through a Parcel, so a detail screen started from it gets copied
 * extras. commentHeartAndDelete runs one comment from post to delete while reading the server's
 * story record. The test class posts stories through ApiService and opens the list with a
 * disability set on StdTreatmentSortManager. The post form is filled by form(), and assertions
 * read the server's stories.treatment records and blocks.
 */
package com.ralrofen.std

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.TestBackend.idleUntil
import com.ralrofen.common.data.StdTreatmentSortManager
import com.ralrofen.common.data.entity.StdTreatmentStoryEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.module_center.R
import com.ralrofen.module_center.treatment.AddTreatmentStoryActivity
import com.ralrofen.module_center.treatment.StdTreatmentStoryActivity
import com.ralrofen.module_center.treatment.StdTreatmentStoryAdapter
import com.ralrofen.module_center.treatment.StdTreatmentStoryCommentAdapter
import com.ralrofen.photos.start
import com.ralrofen.setting.activity.ReportFeedbackActivity
import com.ralrofen.setting.await
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.stub.Stories
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The intent as another screen receives it: its extras are copies, as across a process boundary. */
fun Intent.parceled(): Intent {
    val p = Parcel.obtain()
    writeToParcel(p, 0)
    // Rewinding to 0 lets createFromParcel read from the start of what writeToParcel wrote. The
    // parcel is recycled only after the copy exists.
    p.setDataPosition(0)
    return Intent.CREATOR.createFromParcel(p).also { p.recycle() }
}

/** On a story's detail screen: post [text] as a comment, heart the story, then delete the comment. */
fun commentHeartAndDelete(details: Activity, story: Stories.Story, text: String) {
    val comments = details.findViewById<RecyclerView>(R.id.recycler_comments)
    // The empty view means the comments loaded with none, so the posted comment is the story's
    // only one.
    idleUntil { (comments.adapter as StdTreatmentStoryCommentAdapter).hasEmptyView() }
    details.findViewById<EditText>(R.id.et_comment).setText(text)
    details.findViewById<View>(R.id.tv_post).performClick()
    // Two items for one comment: row 0 is not the comment, so row(1) below is the posted one.
    idleUntil { comments.adapter!!.itemCount == 2 }
    assertEquals(text, story.comments.single().text)
    details.findViewById<View>(R.id.ib_heart_backUp).performClick()
    idleUntil { story.voters.size == 1 }
    comments.row(1).findViewById<View>(R.id.ibMore).performClick()
    // Deleting goes through the row's more menu, then the label_delete item and the label_ok
    // confirmation, both matched by their string resources.
    clickInDialog(details.getString(com.ralrofen.common.R.string.label_delete))
    clickInDialog(details.getString(com.ralrofen.common.R.string.label_ok))
    idleUntil { story.comments.isEmpty() }
}

@RunWith(RobolectricTestRunner::class)
class TreatmentStoryTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val stories get() = TestBackend.server.stories.treatment
    private val sorts get() = StdTreatmentSortManager.getInstance()

    /**
     * Posts with 200-character details and dosages. The new id comes from the storyId key of
     * await's first value.
     */
    private fun post(title: String, disability: String) = (await(ApiService.api.addTreatmentStory(mapOf(
        "story[title]" to title, "story[disability]" to disability, "story[details]" to "d".repeat(200),
        "story[dosages]" to "x".repeat(200), "story[efficacy]" to "Good", "story[sideEffects]" to "None",
    ))).first as Map<*, *>)["storyId"] as String

    /** The story list with this disability chosen, once loaded. */
    private fun list(disability: Int): RecyclerView {
        // Set before the activity is built. filterVoteAndReport expects index 3 to list only
        // disability "3" stories.
        sorts.sortDisabilityEntity = sorts.stdDisabilitySortSortList[disability]
        val rows = Robolectric.buildActivity(StdTreatmentStoryActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recycler)
        idleUntil { rows.adapter!!.itemCount > 0 }
        return rows
    }

    /**
     * The form's fields are containers, and the EditText typed into is their inner etContent.
     */
    private fun View.input(id: Int, text: String) = findViewById<View>(id).findViewById<EditText>(com.ralrofen.common.R.id.etContent).setText(text)

    /** The post form filled in, with [details] as the condition. */
    private fun form(details: String): AddTreatmentStoryActivity {
        val screen = Robolectric.buildActivity(AddTreatmentStoryActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.livingWIth).performClick()
        clickInDialog("HIV")
        val root = screen.window.decorView
        screen.findViewById<EditText>(R.id.etTitleStory).setText("PrEP and me")
        root.input(R.id.etMyCondition, details)
        // The dosages are 16 characters × 13 = 208. With postAStory's 225-character [details] the
        // form can be submitted, while the 25-character condition in
        // aStoryUnderTheMinimumLengthIsRefused leaves btSubmit disabled.
        root.input(R.id.etDrugsDosages, "One pill a day, ".repeat(13))
        root.input(R.id.etEfficacy, "Works")
        root.input(R.id.etSideEffect, "Mild nausea")
        return screen
    }

    @Test
    fun filterVoteAndReport() {
        signUp()
        val hiv = post("Living with HIV", "3")
        val other = post("Something else", "7")
        signUp()
        val rows = list(3)
        // Only disability "3" stories may show, and "7" must be left out. hiv must come first as
        // the newest, and its vote must set one voter on the server and "1" on the row.
        val shown = (rows.adapter as StdTreatmentStoryAdapter).data
        assertTrue(shown.all { s -> stories.first { it.id == s.storyId }.fields["disability"] == "3" })
        assertTrue(shown.none { it.storyId == other })
        assertEquals(hiv, shown[0].storyId)
        rows.row(0).findViewById<TextView>(R.id.tvVote).performClick()
        idleUntil { stories.first { it.id == hiv }.voters.size == 1 }
        assertEquals("1", rows.row(0).findViewById<TextView>(R.id.tvVote).text)
        rows.row(0).findViewById<View>(R.id.ib_more).performClick()
        clickInDialog(app.getString(com.ralrofen.common.R.string.label_report))
        // Report must start ReportFeedbackActivity with the story author's id as user_id.
        val report = shadowOf(app).nextStartedActivity
        assertEquals(ReportFeedbackActivity::class.java.name, report.component?.className)
        assertEquals(stories.first { it.id == hiv }.author.userId, report.getStringExtra("user_id"))
    }

    @Test
    fun blockingTheAuthorHidesTheirStories() {
        val author = signUp()
        val id = post("Soon hidden", "4")
        signUp()
        val rows = list(4)
        rows.row(0).findViewById<View>(R.id.ib_more).performClick()
        clickInDialog(app.getString(com.ralrofen.common.R.string.label_block))
        // After label_block, the test clicks the dialog's btn_no. The story must then leave the
        // list, and the server must hold a block whose second element is the author.
        latestDialog.findViewById<View>(com.ralrofen.common.R.id.btn_no).performClick()
        idleUntil { (rows.adapter as StdTreatmentStoryAdapter).data.none { it.storyId == id } }
        assertTrue(TestBackend.server.likes.blocks.any { it.second == author.userId })
    }

    @Test
    fun postAStory() {
        signUp()
        // 25 characters × 9 = 225. Choosing "HIV" must be stored as disability "3".
        val screen = form("I found out last spring. ".repeat(9))
        assertTrue(screen.findViewById<View>(R.id.btSubmit).isEnabled)
        screen.findViewById<View>(R.id.btSubmit).performClick()
        idleUntil { screen.isFinishing }
        assertEquals("3" to "PrEP and me", stories.last().fields["disability"] to stories.last().fields["title"])
    }

    @Test
    fun aStoryUnderTheMinimumLengthIsRefused() {
        signUp()
        val count = stories.size
        val screen = form("Too short to help anyone.")
        assertFalse(screen.findViewById<View>(R.id.btSubmit).isEnabled)
        screen.findViewById<View>(R.id.btSubmit).performClick()
        // The sleep and one idle pass give any request from the click time to land before the
        // story count is compared.
        Thread.sleep(500)
        idleUntil { true }
        assertFalse(screen.isFinishing)
        assertEquals(count, stories.size)
    }

    @Test
    fun commentOnAStory() {
        signUp()
        val id = post("Two years on", "1")
        val rows = list(0)
        rows.row(0).findViewById<View>(R.id.tvStoryTitle).performClick()
        val details = start(shadowOf(app).nextStartedActivity.parceled())
        // The parceled intent still carries the story_entity Serializable, now a copy holding the
        // posted id.
        assertEquals(id, (details.intent.getSerializableExtra("story_entity") as StdTreatmentStoryEntity).storyId)
        commentHeartAndDelete(details, stories.first { it.id == id }, "Thank you for sharing")
    }

    @Test
    fun aSecondPageOfCommentsIsAddedBelowTheFirst() {
        signUp()
        val id = post("Long thread", "1")
        repeat(21) { await(ApiService.api.addTreatmentStoryComment(id, "Comment $it")) }
        list(0).row(0).findViewById<View>(R.id.tvStoryTitle).performClick()
        val details = start(shadowOf(app).nextStartedActivity.parceled())
        val comments = details.findViewById<RecyclerView>(R.id.recycler_comments)
        // As in commentHeartAndDelete, the item count runs one above the comments shown. So 21
        // items are 20 comments, and 22 after autoLoadMore means the 21st comment was added below
        // them.
        idleUntil { comments.adapter!!.itemCount == 21 }
        details.findViewById<SmartRefreshLayout>(R.id.refresh).autoLoadMore()
        idleUntil { comments.adapter!!.itemCount == 22 }
    }
}
