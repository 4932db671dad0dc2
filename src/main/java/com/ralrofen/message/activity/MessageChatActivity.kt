/*
 * Runs a chat screen over the app's websocket. initView connects the socket and registers the
 * activity, then for a conversation waits for the other user's profile before building the list.
 * rows attaches the adapter and ChatLongPress before the stored history is requested. Socket
 * messages for this chat that arrive before the history is shown are buffered in held. shown
 * appends the history, then the buffered messages it lacks, and sets held to null so later
 * messages go straight to the list. TopicDetailActivity reuses this flow for a room by overriding
 * the ids, the adapter and how a row is added.
 */
package com.ralrofen.message.activity

import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.message.AppResponseDispatcher
import com.ralrofen.message.R
import com.ralrofen.message.adapter.ChatMessageAdapter
import com.ralrofen.message.adapter.ChatRoomAdapter
import com.ralrofen.message.dialog.ChatThemeChooser
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.entity.CommonMessageResponseEntity
import com.ralrofen.message.fragment.gifPanel
import com.ralrofen.message.msgenum.MessageTypeEnum
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import com.ralrofen.message.net.ChatApiService
import com.ralrofen.message.viewmodel.ViewModelWithFlag
import com.ralrofen.websocket.WebSocketHandler
import com.ralrofen.websocket.dispatcher.ResponseDelivery
import com.ralrofen.websocket.response.ErrorResponse

/** Sends a say frame of [typeId] with [fields] over the chat socket; false while it is closed. */
fun say(typeId: Int, fields: Map<String, Any?>) =
    WebSocketHandler.getDefault().send(JsonUtil.toJson(mapOf("type" to MessageTypeEnum.SAY.value, "typeId" to typeId) + fields))

/**
 * A chat: the stored messages, then those the socket delivers; the box sends text.
 * The conversation with user_id, headed by their name; [TopicDetailActivity] is a topic room.
 */
open class MessageChatActivity : BaseActivity(), ResponseDelivery {
    override val layoutId: Int get() = R.layout.activity_chat
    protected val recycler: RecyclerView by bind(R.id.recycler)
    private val etInput: EditText by bind(R.id.etInput)
    // Both ids are getters, read again on each use. A conversation matches messages by userId and
    // a room by roomId.
    protected open val userId: String? get() = intent.getStringExtra("user_id")
    protected open val roomId: String? get() = null
    private lateinit var adapter: ChatMessageAdapter
    /** Socket messages that came before the stored ones were shown. */
    private var held: MutableList<ChatMessageViewEntity>? = mutableListOf()

    override fun initView() {
        toolbar.left(com.ralrofen.common.R.drawable.icon_back).click { finish() }
        recycler.layoutManager = LinearLayoutManager(this)
        // The dispatcher is set and the listener added before connect, so frames delivered after
        // connecting reach onMessage. The handler is the shared default, so this replaces whatever
        // dispatcher it held.
        WebSocketHandler.getDefault().apply {
            dispatcher = AppResponseDispatcher()
            addListener(this@MessageChatActivity)
            connect()
        }
        val other = userId
        // The auto-reply rows need the user's name, so the list waits for the profile; a failed
        // profile request still builds it without a name. A room has no userId and builds the list
        // at once.
        if (other == null) rows(null) else ApiService.api.getProfileInfo(other, 0).compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<UserEntity>(this, onNext = { toolbar.center(it.username); rows(it.username) }, onError = { rows(null) }))
        findViewById<android.view.View>(R.id.send_message).click { send() }
        ChatThemeChooser(this, userId)
        gifPanel(userId, roomId)
        // The recipient lambda runs at send time, reading the current ids.
        VoiceRecordControl(this, findViewById(R.id.img_send_audio)) { mapOf("toUid" to userId, "roomId" to roomId) }
        chatExtras(userId, roomId)
    }

    /** Shows the rows, whose auto replies name the conversation's user [name], from the stored messages on. */
    private fun rows(name: String?) {
        // attach must come before ChatLongPress, which casts recycler.adapter when it is
        // constructed.
        attach(name)
        ChatLongPress(this, recycler, roomId != null)
        // A failed history load counts as empty history, so held is still flushed and live
        // messages start showing.
        ChatApiService.chat_api.getMessages(userId, roomId).compose(RxUtil.ioMain())
            .subscribe(HttpResultSubscriber<List<ChatMessageViewEntity>>(this, onNext = ::shown, onError = { shown(emptyList()) }))
    }

    /** Shows the [stored] messages, then those the socket brought meanwhile that are not among them. */
    private fun shown(stored: List<ChatMessageViewEntity>) {
        stored.forEach(::add)
        // Example: stored [a, b] and held [b, c] show a, b, c; the socket's copy of b is dropped
        // as a duplicate. Setting held to null marks the history as shown.
        held?.filter { h -> stored.none { it.msgId == h.msgId } }?.forEach(::add)
        held = null
    }

    protected open fun attach(name: String?) {
        adapter = ChatMessageAdapter(name)
        recycler.adapter = adapter
    }

    // Subclasses replace this to add rows to their own adapter.
    protected open fun show(row: ChatMessageViewEntity) = adapter.addData(row)

    private fun add(row: ChatMessageViewEntity) {
        show(row)
        // Scrolls to the last row of whichever adapter is attached.
        recycler.scrollToPosition((recycler.adapter?.itemCount ?: 1) - 1)
    }

    private fun send() {
        val text = etInput.text.toString().trim()
        if (text.isEmpty()) return
        // Trimmed blank input sends nothing. The box is cleared only when say reports the frame
        // sent, so the text stays while the socket is closed.
        if (say(MessageTypeIdEnum.TEXT.value, mapOf("toUid" to userId, "roomId" to roomId, "content" to text))) etInput.setText("")
    }

    /** A message of this chat: from or to [userId], or in [roomId]. */
    override fun onMessage(message: String, data: Any?) {
        val m = data as? CommonMessageResponseEntity ?: return
        if (m.type != MessageTypeEnum.SAY.value) return
        val mine = m.fromUid == UserManager.getInstance().user?.userId
        // A room message matches on roomId. A conversation message must have no roomId, and its
        // other party must be userId: the receiver for one's own messages, the sender otherwise.
        // Example: with userId u1, my message to u1 matches, and so does a message from u1.
        if (if (roomId != null) m.roomId == roomId else m.roomId == null && (if (mine) m.toUid else m.fromUid) == userId) {
            // The row is parsed again from the raw JSON. The dispatcher's entity is kept on it,
            // and sendMessageStatus prefers it when reading status.
            val row = JsonUtil.fromJson(message, ChatMessageViewEntity::class.java).apply { webSocketData = m }
            // held?.add returns true while held exists, so add runs only once held is null.
            held?.add(row) ?: add(row)
        }
    }

    // Socket send errors are shown as a toast of the error's description.
    override fun onSendDataError(error: ErrorResponse?) = ToastUtils.textToast(error?.description)

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no later message reaches this screen.
        WebSocketHandler.getDefault().removeListener(this)
        super.onDestroy()
    }
}

/** A topic room (CHAT_ROOM_GROUP_ID): its members' messages. */
class TopicDetailActivity : MessageChatActivity() {
    /**
     * Forcing userId to null makes the inherited flow skip the profile, the ice-breaker,
     * team-channel and theme buttons, and the conversation matching.
     */
    override val userId: String? get() = null
    override val roomId: String? get() = intent.getStringExtra("CHAT_ROOM_GROUP_ID")
    private val roomAdapter = ChatRoomAdapter()

    override fun initView() {
        super.initView()
        toolbar.center(intent.getStringExtra("CHAT_ROOM_GROUP_TITLE").orEmpty())
    }

    /**
     * The name is not used for rooms. The parent's lateinit adapter is never set here, which holds
     * only because show is overridden as well.
     */
    override fun attach(name: String?) {
        recycler.adapter = roomAdapter
    }

    /**
     * Room rows are wrapped in ViewModelWithFlag, which ChatRoomAdapter and ChatLongPress unwrap.
     */
    override fun show(row: ChatMessageViewEntity) = roomAdapter.addData(ViewModelWithFlag(row))
}
