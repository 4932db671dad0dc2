/*
 * Follows a GIF from the chat's picker, through a search, to the server and back into the
 * conversation. The local view() helper measures and lays out the whole window before each lookup,
 * so lists filled after a click have child views. The test then waits for the search grid to hold
 * one result, clicks it, and compares the stored message with that result's URL.
 */
package com.ralrofen.message

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.R as CR
import com.ralrofen.message.entity.TenorSearchResult
import com.ralrofen.setting.signUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GifTest {
    @After
    fun reset() = UserManager.getInstance().signOut()

    @Test
    fun aGifFoundBySearchIsSentToTheConversation() {
        val a = signUp()
        val b = signUp()
        val screen = openChat(a.userId)
        val spec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY)
        // The exact 1000-pixel measure spec gives the window a real size, so RecyclerViews inside
        // it create children instead of staying empty.
        fun <V : View> view(id: Int): V? = screen.window.decorView.apply { measure(spec, spec); layout(0, 0, 1000, 1000) }.findViewById(id)
        val chat = TestBackend.server.chat
        view<View>(CR.id.gif_button)!!.performClick()
        // The first category's two GIFs.
        TestBackend.idleUntil { chat.conns.any { it.user?.userId == b.userId } && view<RecyclerView>(R.id.rvTenorList)?.childCount == 2 }
        view<View>(CR.id.gif_search)!!.performClick()
        // The search is triggered through the editor action, the way a keyboard's search key would
        // trigger it.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_tenor_search).apply { setText("cat") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Main-looper time is advanced 600 ms so any delayed work the search posted runs before
        // polling begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val grid = { view<RecyclerView>(R.id.rvTenorList)!! }
        // Both the adapter's data and the laid-out children must show one result before its item
        // is read and clicked.
        TestBackend.idleUntil { grid().adapter!!.itemCount == 1 && grid().childCount == 1 }
        @Suppress("UNCHECKED_CAST") val gif = (grid().adapter as BaseQuickAdapter<TenorSearchResult, *>).data[0]
        grid().getChildAt(0).findViewById<View>(R.id.imgTenorGif).performClick()
        // The wait ends when the server's latest message has typeId 2, the type this click is
        // expected to send.
        TestBackend.idleUntil { chat.messages.lastOrNull()?.get("typeId") == 2 }
        // The stored message runs from b, the current user, to a and carries the clicked result's
        // gif URL.
        assertEquals(listOf(b.userId, a.userId, gif.media_formats.gif.url), chat.messages.last().let { listOf(it["fromUid"], it["toUid"], it["url"]) })
        val rows = view<RecyclerView>(R.id.recycler)!!
        TestBackend.idleUntil { rows.childCount == 1 && view<View>(R.id.image_conversation) != null }
    }
}
