/*
 * Robolectric tests of the long-press bubble on chat rows, run against the test backend. peer
 * opens a second user's WebSocket to the backend's ws endpoint, so frames sent through it arrive
 * as that user's. The screen under test belongs to the last user signed up. pop long-presses a row
 * and taps an item in whichever bubble popup ChatPopUtils is showing. Each test waits until both
 * sockets are connected before sending, and lays the RecyclerView out by hand on every poll so
 * that new rows exist as children.
 */
package com.ralrofen.message

import android.content.ClipboardManager
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.message.fragment.ChatPopUtils
import com.ralrofen.setting.await
import com.ralrofen.setting.signUp
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ChatPopTest {
    /**
     * The backend's chat state: its open connections and the messages it stored.
     */
    private val chat get() = TestBackend.server.chat
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        TestBackend.server.accounts.payment.store = { _, _ -> false }
        UserManager.getInstance().signOut()
    }

    /** Long-presses row [i] of [list] and taps [item] in the pop-up. */
    private fun pop(list: RecyclerView, i: Int, item: Int) {
        list.getChildAt(i).performLongClick()
        // Uses the reaction bubble when it is showing, and otherwise the recall bubble, which must
        // then exist.
        ChatPopUtils.instance.let { it.reactionBubblePopupWindow?.takeIf { w -> w.isShowing } ?: it.recallBubblePopupWindow!! }
            .contentView.findViewById<View>(item).performClick()
    }

    /** [token]'s socket, keeping what it receives in [got]. */
    private fun peer(token: String, got: MutableList<String>) = OkHttpClient().newWebSocket(Request.Builder().url(ApiService.baseUrl + "ws").header("token", token).build(),
        object : WebSocketListener() { override fun onMessage(webSocket: WebSocket, text: String) { got += text } })

    @Test
    fun longPressCopiesAndReactsToAReceivedMessageAndRecallsMineForBoth() {
        val a = signUp()
        val b = signUp()
        val got = CopyOnWriteArrayList<String>()
        val peer = peer(a.accessToken, got)
        val screen = openChat(a.userId)
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        // Waits until b's screen is connected and a's socket has received at least one frame, so
        // the send below is not lost.
        TestBackend.idleUntil { chat.conns.any { it.user?.userId == b.userId } && got.isNotEmpty() }
        peer.send(JsonUtil.toJson(mapOf("type" to "say", "typeId" to 1, "content" to "Hello B", "toUid" to b.userId)))
        // Lays the list out on each poll, because rows become children only after layout.
        TestBackend.idleUntil { list.layout(0, 0, 1000, 2000); list.childCount == 1 }
        pop(list, 0, R.id.ll_copy)
        // Copy puts the message text on the system clipboard.
        assertEquals("Hello B", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        pop(list, 0, R.id.img_love)
        // The reaction reaches a as a frame containing "love".
        TestBackend.idleUntil { got.any { "\"love\"" in it } }
        // The server stores the reaction on the message with b's id.
        assertEquals(listOf(mapOf("type" to "love", "uid" to b.userId)), chat.messages.last()["reactionInfo"])

        screen.findViewById<EditText>(R.id.etInput).setText("Oops")
        screen.findViewById<View>(R.id.send_message).performClick()
        TestBackend.idleUntil { list.layout(0, 0, 1000, 2000); list.childCount == 2 }
        // The id of "Oops", the last message the server stored.
        val oops = chat.messages.last()["msgId"]
        pop(list, 1, R.id.ll_unsent)
        // Recalling sends a frame naming that id to a, and the list drops back to one row.
        TestBackend.idleUntil { got.any { "recall" in it && "\"$oops\"" in it } && list.adapter!!.itemCount == 1 }
        // Of the messages between the two users, the server keeps only "Hello B".
        assertEquals(listOf("Hello B"), chat.messages.filter { it["toUid"] in setOf(a.userId, b.userId) }.map { it["content"] })
    }

    @Test
    fun inARoomLongPressReportsOrBlocksTheSender() {
        val a = signUp()
        // Only a's token passes, so a can verify the purchase and create the room.
        TestBackend.server.accounts.payment.store = { _, token -> token == "paid-${a.userId}" }
        await(ApiService.api.verifyPurchase("app", "gold_1m", "paid-${a.userId}", "regular", ""))
        val room = await(ApiService.api.createChatRoomTopicsList("Books", "Novels, poems and essays: tell us what you read this week and why.", "2")).first!!
        val b = signUp()
        val got = CopyOnWriteArrayList<String>()
        val peer = peer(a.accessToken, got)
        val screen = openRoom(room.roomId)
        val list = screen.findViewById<RecyclerView>(R.id.recycler)
        // Also waits until both users are room members, so the message below reaches b's screen.
        TestBackend.idleUntil { chat.conns.any { it.user?.userId == b.userId } && got.isNotEmpty() && TestBackend.server.topics.rooms[room.roomId]!!.members.size == 2 }
        peer.send(JsonUtil.toJson(mapOf("type" to "say", "typeId" to 1, "content" to "Any tips?", "roomId" to room.roomId)))
        TestBackend.idleUntil { list.layout(0, 0, 1000, 2000); list.childCount == 1 }
        pop(list, 0, R.id.chatRoomReport)
        // Report starts a screen carrying the sender's id, a's, as user_id.
        assertEquals(a.userId, shadowOf(app).nextStartedActivity.getStringExtra("user_id"))
        pop(list, 0, R.id.chatRoomBlock)
        // Taps btn_no in the dialog that blocking opens. The wait below expects the pair of b
        // blocking a to be recorded anyway.
        ShadowDialog.getLatestDialog().findViewById<View>(com.ralrofen.common.R.id.btn_no).performClick()
        TestBackend.idleUntil { b.userId to a.userId in TestBackend.server.likes.blocks }
    }
}
