/*
 * Drives the chat screens end to end under Robolectric against TestBackend's server, with the
 * other user played by a plain OkHttp socket (Peer) that sends "say" frames and keeps every frame
 * it receives. Each test signs up users, opens a conversation or topic room through openChat or
 * openRoom, then polls with TestBackend.idleUntil until the server's chat records and the
 * RecyclerView rows agree. Rows only appear after the test measures and lays out the list itself,
 * because nothing else lays it out here. The user signed up last is the screen's user, so the peer
 * connects with the earlier user's token. The @After step resets the payment store and signs out,
 * so purchases and sessions don't carry into the next test.
 */
package com.ralrofen.message

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.entity.ChatRoomTopicCreateEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.message.activity.MessageChatActivity
import com.ralrofen.message.activity.TopicDetailActivity
import com.ralrofen.payment.activity.MMPaymentActivity
import com.ralrofen.setting.activity.AutoMessageActivity
import com.ralrofen.setting.all
import com.ralrofen.websocket.WebSocketHandler
import com.ralrofen.setting.await
import com.ralrofen.setting.signUp
import com.ralrofen.websocket.dispatcher.ResponseDelivery
import com.ralrofen.websocket.response.ErrorResponse
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The conversation with [userId], started as its route starts it, once its rows are shown. */
fun openChat(userId: String?): MessageChatActivity = RuntimeEnvironment.getApplication().let {
    // setup() runs the activity through create, start and resume. The function returns only once
    // the recycler has an adapter, so callers can look up rows without racing the screen's first
    // load.
    Robolectric.buildActivity(MessageChatActivity::class.java, Intent(it, MessageChatActivity::class.java).putExtra("user_id", userId)).setup().get()
        .also { s -> TestBackend.idleUntil { s.findViewById<RecyclerView>(R.id.recycler).adapter != null } }
}

/** A topic room's screen. */
fun openRoom(roomId: String?, title: String? = null): TopicDetailActivity = RuntimeEnvironment.getApplication().let {
    // Unlike openChat, this returns as soon as setup() finishes and does not wait for the room's
    // list; the title extra may be null.
    Robolectric.buildActivity(TopicDetailActivity::class.java, Intent(it, TopicDetailActivity::class.java)
        .putExtra("CHAT_ROOM_GROUP_ID", roomId).putExtra("CHAT_ROOM_GROUP_TITLE", title)).setup().get()
}

/**
 * Every test shares the server's single chat record (conns, messages, received, sessions), so
 * assertions take a baseline count first or look only at the last entries.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * A getter, so each use reads the server's current chat record rather than one captured when
     * the test class was built.
     */
    private val chat get() = TestBackend.server.chat

    /** The other user's device: a plain socket that keeps what it receives. */
    private class Peer(token: String) : WebSocketListener() {
        /**
         * onMessage runs on OkHttp's socket thread while the test reads on the main thread, so a
         * copy-on-write list lets both touch it without locking.
         */
        val got = CopyOnWriteArrayList<String>()
        /**
         * The connection opens as the Peer is built, using the same server URL as the app and the
         * token header the server uses to identify the user.
         */
        val ws: WebSocket = OkHttpClient().newWebSocket(Request.Builder().url(ApiService.baseUrl + "ws").header("token", token).build(), this)
        override fun onMessage(webSocket: WebSocket, text: String) { got += text }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Payment verification is restored to reject every token, undoing goldRoom's rule, before the
     * current user is signed out.
     */
    @After
    fun reset() {
        TestBackend.server.accounts.payment.store = { _, _ -> false }
        UserManager.getInstance().signOut()
    }

    /**
     * A row counts only if a TextView among the views all() returns holds exactly this text;
     * partial matches don't count.
     */
    private fun RecyclerView.shows(text: String) = all().any { it is TextView && it.text.toString() == text }

    /** The peer says [hello], the screen shows it; the screen sends [reply], the peer gets it. */
    private fun talk(screen: MessageChatActivity, peer: Peer, to: Map<String, String?>, hello: String, reply: String) {
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        // Both sides must be live before the peer speaks: the server holds a connection for the
        // screen's user, and the peer has already received at least one frame on its own socket.
        TestBackend.idleUntil { chat.conns.any { it.user?.userId == UserManager.getInstance().user!!.userId } && peer.got.isNotEmpty() }
        // The frame is a "say" of typeId 1 joined with the addressing map, so {"toUid": b} targets
        // a conversation and {"roomId": r} targets a room.
        peer.ws.send(JsonUtil.toJson(mapOf("type" to "say", "typeId" to 1, "content" to hello) + to))
        // measure and layout are forced on every poll so the RecyclerView binds the newly arrived
        // row into a child view that shows() can find.
        TestBackend.idleUntil { list.measure(0, 0); list.layout(0, 0, 1000, 2000); list.shows(hello) }
        screen.findViewById<EditText>(R.id.etInput).setText(reply)
        screen.findViewById<View>(R.id.send_message).performClick()
        // The reply must both reach the peer's socket and appear as a row; either alone keeps the
        // poll waiting.
        TestBackend.idleUntil { peer.got.any { reply in it } && list.apply { layout(0, 0, 1000, 2000) }.shows(reply) }
    }

    @Test
    fun twoUsersTalkInAConversationAndPingIsAnsweredOnce() {
        val a = signUp()
        val b = signUp()
        val peer = Peer(a.accessToken)
        // The count of frames the server has received so far, so the ping/pong check below looks
        // only at traffic that follows opening this screen.
        val pongs = chat.received.size
        val screen = openChat(a.userId)
        talk(screen, peer, mapOf("toUid" to b.userId), "Hello B", "Hi A")
        // The server stores the two messages in order: the peer's hello, then the screen's reply.
        assertEquals(listOf("Hello B", "Hi A"), chat.messages.takeLast(2).map { it["content"] })
        // The real sleep lets socket traffic happen on OkHttp's threads; idling the main looper
        // then runs whatever the app posted in response.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // Of the frames received since the baseline, exactly one may mention ping or pong, and it
        // must be the bare pong frame; a second answer or any ping fails the test.
        assertEquals(listOf("{\"type\":\"pong\"}"), chat.received.drop(pongs).filter { "ping" in it || "pong" in it })
    }

    /** A room created by [a], made gold by a purchase the server verified. */
    private fun goldRoom(a: UserEntity): ChatRoomTopicCreateEntity {
        // Only the token "paid-<a's id>" passes verification, so this purchase succeeds for a
        // alone.
        TestBackend.server.accounts.payment.store = { _, token -> token == "paid-${a.userId}" }
        await(ApiService.api.verifyPurchase("app", "gold_1m", "paid-${a.userId}", "regular", ""))
        // The room is created by the signed-in user a right after the purchase, and .first!! takes
        // the created room out of await's pair, failing if it is null.
        return await(ApiService.api.createChatRoomTopicsList("Hiking", "Trails, boots, maps and the best views: tell us where you walked this week.", "2")).first!!
    }

    @Test
    fun twoUsersTalkInATopicRoom() {
        val a = signUp()
        val room = goldRoom(a)
        // This second sign-up makes a new user current, so the room is opened by a member other
        // than its creator.
        signUp()
        val peer = Peer(a.accessToken)
        val screen = openRoom(room.roomId, room.title)
        // The test waits until the server lists the current user among the room's members, so the
        // peer's frame isn't sent before the join completes.
        TestBackend.idleUntil { UserManager.getInstance().user!!.userId in TestBackend.server.topics.rooms[room.roomId]!!.members.map { it.userId } }
        talk(screen, peer, mapOf("roomId" to room.roomId), "Who walks Sunday?", "Me!")
        assertEquals(room.roomId, chat.messages.last()["roomId"])
    }

    @Test
    fun anExpiredSessionEndsTheSocketAndStopsReconnecting() {
        // A session whose token the server refuses; the baseline below counts only the socket
        // sessions opened after this point.
        UserManager.getInstance().setUser(UserEntity(userId = "0", accessToken = "expired"))
        val opened = chat.sessions.size
        openChat("1")
        TestBackend.idleUntil { ShadowToast.showedToast("Please sign in again") }
        // Ten seconds of main-looper time run any delayed reconnect the app scheduled, and the
        // half-second real sleep lets such an attempt reach the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        Thread.sleep(500)
        // Exactly one new session, made with the expired token, means the app stopped rather than
        // retrying.
        assertEquals(listOf("expired"), chat.sessions.drop(opened))
    }

    @Test
    fun theConversationIsHeadedByTheOtherUserWhoseAutoReplyNamesThem() {
        val a = signUp()
        // a is still the current user here, so a takes the name "Ann" before b signs up and
        // becomes current.
        await(ApiService.api.updateProfile(mapOf("user[username]" to "Ann")))
        val b = signUp()
        val peer = Peer(a.accessToken)
        val screen = openChat(a.userId)
        // first { } throws if no toolbar TextView reads "Ann", so this line is the check that the
        // header names the other user.
        screen.toolbar.all().first { it is TextView && it.text.toString() == "Ann" }
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        TestBackend.idleUntil { chat.conns.any { it.user?.userId == b.userId } && peer.got.isNotEmpty() }
        peer.ws.send(JsonUtil.toJson(mapOf("type" to "say", "typeId" to 17, "content" to "Out hiking", "toUid" to b.userId)))
        TestBackend.idleUntil { list.layout(0, 0, 1000, 2000); list.shows("Out hiking") }
        // After a typeId 17 frame, the auto-reply tip names its sender by the profile name set
        // above.
        assertEquals("Auto message from Ann. Reply.", list.findViewById<TextView>(R.id.tvAutoReplyTip).text.toString())
        // The first ImageView in the toolbar acts as back: clicking it must finish the screen.
        screen.toolbar.all().first { it is android.widget.ImageView }.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun specialRowsRenderAndAct() {
        val a = signUp()
        // a buys gold and creates a room; b, signed up next, stays a standard member for the link
        // checks below.
        val roomId = goldRoom(a).roomId
        val b = signUp()
        val peer = Peer(a.accessToken)
        val screen = openChat(a.userId)
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        TestBackend.idleUntil { chat.conns.any { it.user?.userId == b.userId } && peer.got.isNotEmpty() }
        peer.ws.send(JsonUtil.toJson(mapOf("type" to "say", "typeId" to 17, "content" to "Away until Monday", "toUid" to b.userId)))
        TestBackend.idleUntil { list.layout(0, 0, 1000, 2000); list.shows("Away until Monday") }
        val tip = list.findViewById<TextView>(R.id.tvAutoReplyTip).text as Spanned
        // The tip's last clickable span is the one expected to open the auto-message settings
        // screen.
        tip.getSpans(0, tip.length, ClickableSpan::class.java).last().onClick(list)
        assertEquals(AutoMessageActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // A call record and a team-channel message whose link sends a standard member to upgrade.
        peer.ws.send(JsonUtil.toJson(mapOf("type" to "say", "typeId" to 16, "duration" to "125", "xInfo" to mapOf("status" to 3), "toUid" to b.userId)))
        peer.ws.send(JsonUtil.toJson(mapOf("type" to "say", "typeId" to 21, "content" to "Try [[x]] today", "toUid" to b.userId,
            "xInfo" to mapOf("replaceList" to listOf(mapOf("replaceContent" to "Gold", "page" to "upgrade"))))))
        // A duration of "125" seconds shows as 02:05 (2 minutes, 5 seconds), and the "[[x]]"
        // placeholder is replaced by the replaceList entry's "Gold".
        TestBackend.idleUntil { list.layout(0, 0, 1000, 2000); list.shows("Incoming video call 02:05") && list.shows("Try Gold today") }
        val team = list.all().first { it is TextView && it.text.toString() == "Try Gold today" } as TextView
        (team.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(team) }
        // b has no purchase, so the "upgrade" link sends b to the payment screen.
        assertEquals(MMPaymentActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        val room = openRoom(roomId)
        // This frame goes out through the app's own socket handler, so it is sent as the signed-in
        // user b into the room.
        WebSocketHandler.getDefault().send(JsonUtil.toJson(mapOf("type" to "say", "typeId" to 999, "content" to "?", "roomId" to roomId)))
        val rows = room.findViewById<RecyclerView>(R.id.recycler)
        // The check is ?.isShown == false, so a row that lacks tvSendStatus gives null and keeps
        // the wait going instead of passing.
        TestBackend.idleUntil { rows.layout(0, 0, 1000, 2000); rows.childCount > 0 && rows.getChildAt(rows.childCount - 1).findViewById<View>(R.id.tvSendStatus)?.isShown == false }
        // Rendering the row must not start any screen; only the click that follows may.
        assertEquals(null, shadowOf(app).nextStartedActivity)
        rows.getChildAt(rows.childCount - 1).performClick()
        assertEquals(MMPaymentActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aFrameThatFailsToParseIsTheJsonError() {
        var error: ErrorResponse? = null
        // The dispatcher is given a text that is not JSON together with a delivery that captures
        // only the error callback.
        AppResponseDispatcher().onMessage("not json", object : ResponseDelivery {
            override fun onMessage(message: String, data: Any?) {}
            override fun onSendDataError(e: ErrorResponse?) { error = e }
        })
        // Comparing the code and description as one pair checks both values in a single assertion.
        assertEquals(JSON_ERROR to "Data format error!", error!!.errorCode to error!!.description)
    }
}
