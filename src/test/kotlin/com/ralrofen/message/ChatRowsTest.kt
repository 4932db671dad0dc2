/*
 * Robolectric tests of how special message rows render in a conversation and in a room, run
 * against the test backend. Frames built by say go out on a's socket from peer and reach the
 * screen as a's messages. One further frame per test goes out through the app's own
 * WebSocketHandler as the signed-in user. text lays the list out and returns the nth TextView with
 * a given id among all descendants. tap runs the last ClickableSpan in a TextView's text.
 */
package com.ralrofen.message

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.entity.CompanionInviteEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.moment.ui.companion.CompanionRequestActivity
import com.ralrofen.setting.all
import com.ralrofen.setting.await
import com.ralrofen.setting.signUp
import com.ralrofen.websocket.WebSocketHandler
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatRowsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        TestBackend.server.accounts.payment.store = { _, _ -> false }
        UserManager.getInstance().signOut()
    }

    /** [a]'s socket, once the screen's user is connected too; frames said through it arrive as [a]'s. */
    private fun peer(a: String, token: String) = OkHttpClient().newWebSocket(Request.Builder().url(ApiService.baseUrl + "ws").header("token", token).build(), object : WebSocketListener() {})
        .also { TestBackend.idleUntil { TestBackend.server.chat.conns.map { it.user?.userId }.containsAll(listOf(a, UserManager.getInstance().user!!.userId)) } }

    /**
     * "type" comes first, so an entry in f with the same key replaces it, since the later
     * duplicate wins in mapOf.
     */
    private fun say(vararg f: Pair<String, Any?>) = JsonUtil.toJson(mapOf("type" to "say", *f))

    private fun RecyclerView.text(id: Int, n: Int): TextView? {
        // Lays the list out 4000 pixels tall, so every row is a child before the search.
        layout(0, 0, 1000, 4000)
        // Returns null when fewer than n+1 views match or the match is not a TextView. That lets
        // waits poll it before the row exists.
        return all().filter { it.id == id }.getOrNull(n) as? TextView
    }

    /**
     * Throws if the text is not Spanned or holds no ClickableSpan.
     */
    private fun TextView.tap() = (text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).last().onClick(this) }

    @Test
    fun specialRowsOfAConversationRenderAndTheInviteLeadsToTheRequest() {
        val a = signUp()
        val b = signUp()
        val screen = openChat(a.userId)
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        val p = peer(a.userId, a.accessToken)
        // Three frames from a. The asserts below find an invite row with its bold tag stripped, a
        // tip row, and an 800x400 image carrying a reaction.
        p.send(say("typeId" to 19, "toUid" to b.userId, "content" to "Join my <b>hike</b>", "xInfo" to mapOf("companionId" to "7", "companionOwnerId" to a.userId)))
        p.send(say("typeId" to 20, "toUid" to b.userId, "url" to "http://127.0.0.1/1.jpg"))
        p.send(say("typeId" to 2, "toUid" to b.userId, "url" to "http://127.0.0.1/2.jpg", "width" to 800, "height" to 400, "reactionInfo" to listOf(mapOf("type" to "love"))))
        // All three rows must be in before the app sends its own frame.
        TestBackend.idleUntil { list.adapter!!.itemCount == 3 }
        // Sent from the app's socket as b, quoting "Lunch?" as the message replied to.
        WebSocketHandler.getDefault().send(say("typeId" to 22, "toUid" to a.userId, "content" to "Sure", "replyInfo" to mapOf("replyContent" to "Lunch?", "replyTypeId" to "1")))
        // Waits until the reply row shows the quoted text.
        TestBackend.idleUntil { list.text(R.id.tvReply, 0)?.text == "Lunch?" }
        assertEquals("Sure", list.text(R.id.tv_conversation, 0)!!.text)
        assertEquals(screen.getString(R.string.click_to_view_for_3_seconds), list.text(R.id.tv_burn_tips, 0)!!.text)
        // The 800x400 image is shown at 600x300, which keeps its 2:1 ratio.
        assertEquals(600 to 300, list.all().first { it.id == R.id.image_conversation }.layoutParams.let { it.width to it.height })
        assertEquals(true, list.all().first { it.id == R.id.img_reaction_first }.isShown)
        val invite = list.text(R.id.tv_companion_invite_receive, 0)!!
        // The bold markup is gone, and a second line invites the tap.
        assertEquals("Join my hike\nClick to Accept", invite.text.toString())
        invite.tap()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CompanionRequestActivity::class.java.name, started.component?.className)
        // companionId "7" from the frame's xInfo travels in the started screen's extra.
        assertEquals("7", (started.getSerializableExtra("KEY_COMPANION_OWNER") as CompanionInviteEntity).companionId)
    }

    @Test
    fun stickersAndUnknownRowsOfARoomRenderAndTheLinkOpensOnTap() {
        val a = signUp()
        TestBackend.server.accounts.payment.store = { _, token -> token == "paid-${a.userId}" }
        await(ApiService.api.verifyPurchase("app", "gold_1m", "paid-${a.userId}", "regular", ""))
        val room = await(ApiService.api.createChatRoomTopicsList("Hiking", "Trails, boots, maps and the best views: tell us where you walked this week.", "2")).first!!.roomId
        signUp()
        val screen = openRoom(room)
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        val p = peer(a.userId, a.accessToken)
        // Two stickers and one frame of a type the room does not know.
        p.send(say("typeId" to 18, "roomId" to room, "message" to "love"))
        p.send(say("typeId" to 18, "roomId" to room, "message" to "dance"))
        p.send(say("typeId" to 999, "roomId" to room, "content" to "?"))
        TestBackend.idleUntil { list.adapter!!.itemCount == 3 }
        // The app sends a sticker of its own, so its row shows a send status.
        WebSocketHandler.getDefault().send(say("typeId" to 18, "roomId" to room, "message" to "cool"))
        TestBackend.idleUntil { list.text(R.id.tvSendStatus, 0)?.isShown == true }
        val icons = list.all().filter { it.id == R.id.image_icon }.map { it as ImageView }
        // Sticker icons in row order: the second is not shown.
        assertEquals(listOf(true, false, true), icons.map { it.isShown })
        assertEquals(true, list.text(R.id.unsupported_tips, 1)!!.isShown)
        // Nothing has been started yet, so the intent read after the tap below can only come from
        // the tap.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        val unknown = list.text(R.id.tv_conversation, 0)!!
        // The unknown row shows the receive tip followed by a link.
        assertEquals(screen.getString(R.string.un_support_msg_receive_tip) + " https://www.chat-app.example", unknown.text.toString())
        unknown.tap()
        // Tapping the link starts an intent with the link as its data.
        assertEquals("https://www.chat-app.example", shadowOf(app).nextStartedActivity.dataString)
    }
}
