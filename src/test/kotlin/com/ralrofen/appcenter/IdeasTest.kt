/*
 * Tests the valuable-idea screen as a fresh user: screen signs up, waits for loading, picks the
 * Design topic and types the text, after which a test sends the idea or checks that sending is
 * refused. The sent idea is followed into TestBackend.server.ideas, where its photos and comments
 * are checked. A photo is added by posting a SelectedMutablePhotoEvent on the event bus rather
 * than through a picker. Replies are written and deleted on the list shown in the screen's first
 * fragment.
 */
package com.ralrofen.appcenter

import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.widget.gallery.GalleryModel
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.module_center.R
import com.ralrofen.module_center.idea.ValuableIdeaActivity
import com.ralrofen.setting.await
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IdeasTest {
    @After
    fun signOut() = UserManager.getInstance().signOut()

    /** Opens the screen as a new user, picks a topic and types the idea. */
    private fun screen(text: String): ValuableIdeaActivity {
        signUp()
        val s = Robolectric.buildActivity(ValuableIdeaActivity::class.java).setup().get()
        // The topic and text are set only once lnlLoading is gone, so they land on a loaded
        // screen.
        TestBackend.idleUntil { s.findViewById<View>(R.id.lnlLoading).visibility == View.GONE }
        s.findViewById<View>(R.id.vi_topic).performClick()
        clickInDialog("Design")
        s.findViewById<EditText>(R.id.ed_idea).setText(text)
        return s
    }

    @Test
    fun ideaWithAPhotoIsSentRepliedToAndTheReplyDeleted() {
        val s = screen("The photo picker could remember the album I opened last time, that would save a few taps.")
        val f = File(s.cacheDir, "idea.png")
        // Writes a real 40x40 PNG into the cache dir for the photo event to point at.
        f.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        EventBusHelper.post(SelectedMutablePhotoEvent(listOf(GalleryModel(f.path, f.path)), 900))
        s.findViewById<View>(R.id.tv_send).performClick()
        val ideas = TestBackend.server.ideas.ideas
        // Matching on the signed-in author skips ideas that other tests left in the list;
        // ideas.last() is then taken as this one.
        TestBackend.idleUntil { ideas.any { it.author.userId == UserManager.getInstance().user?.userId } }
        val idea = ideas.last()
        assertEquals(1, idea.photos.size)
        // "f0" is the tag of the first page fragment, whose list shows the posted idea.
        val rows = s.supportFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<RecyclerView>(com.ralrofen.common.R.id.rv_list)
        TestBackend.idleUntil { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.size == 1 }
        rows.row(0).findViewById<View>(R.id.iv_comment).performClick()
        s.findViewById<EditText>(R.id.et_comment).setText("And the last folder too")
        s.findViewById<View>(R.id.tv_post).performClick()
        TestBackend.idleUntil { idea.comments.size == 1 }
        // The reply is the first row of the rv_comments list nested inside the idea's row.
        rows.row(0).findViewById<RecyclerView>(R.id.rv_comments).row(0).findViewById<View>(R.id.tv_delete).performClick()
        TestBackend.idleUntil { idea.comments.isEmpty() }
    }

    @Test
    fun anIdeaUnder50CharactersIsRefused() {
        val text = "Too short to be of any use to the team."
        val s = screen(text)
        // The text is 39 characters, under 50, so the send button stays disabled.
        assertFalse(s.findViewById<View>(R.id.tv_send).isEnabled)
        // Posting the same text straight through the API is refused with code 1401 in the error
        // half of the result.
        assertEquals(1401, await(ApiService.api.postValuableIdea("3", text, "")).second!!.code)
    }
}
