/*
 * Attaches long-press pop-ups to a chat list's adapter and keeps the list in step with recall
 * frames from the socket. Construction registers the long-click handler and adds the instance as a
 * socket listener. On the activity's ON_DESTROY it removes that listener and dismisses the shared
 * pop-up. Menu actions become JSON socket frames (recall, reaction), clipboard copies, the report
 * screen or a block request. A recall frame coming back removes the row whose msgId matches.
 */
package com.ralrofen.message.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.CompSetting
import com.ralrofen.common.router.go
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.message.R
import com.ralrofen.message.entity.ChatMessageViewEntity
import com.ralrofen.message.entity.CommonMessageResponseEntity
import com.ralrofen.message.fragment.ChatPopUtils
import com.ralrofen.message.msgenum.MessageTypeEnum
import com.ralrofen.message.msgenum.MessageTypeIdEnum
import com.ralrofen.message.viewmodel.ViewModelWithFlag
import com.ralrofen.websocket.WebSocketHandler
import com.ralrofen.websocket.dispatcher.ResponseDelivery
import com.ralrofen.websocket.response.ErrorResponse

/**
 * The long-press pop-ups of a chat's rows. A conversation: reactions, copy, and recall of one's own;
 * a topic room: copy and recall of one's own, report or block of the sender otherwise.
 * A recall frame the server relays drops the row.
 */
class ChatLongPress(private val activity: BaseActivity, private val list: RecyclerView, private val room: Boolean) : ResponseDelivery {
    /**
     * The adapter is typed as Any because its items are either bare ChatMessageViewEntity rows or
     * ViewModelWithFlag wrappers, which row unwraps.
     */
    @Suppress("UNCHECKED_CAST")
    private val adapter = list.adapter as BaseQuickAdapter<Any, *>

    init {
        // Returning true consumes the long press.
        adapter.setOnItemLongClickListener { _, v, pos -> pop(v, row(adapter.getItem(pos))); true }
        WebSocketHandler.getDefault().addListener(this)
        // Removing the listener on destroy stops the socket from calling into a finished screen.
        // The pop-up helper is a shared instance, so it is dismissed too.
        activity.lifecycle.addObserver(LifecycleEventObserver { _, e ->
            if (e == Lifecycle.Event.ON_DESTROY) {
                WebSocketHandler.getDefault().removeListener(this)
                ChatPopUtils.instance.dismiss()
            }
        })
    }

    /**
     * Room rows arrive wrapped and conversation rows bare; any other item type throws
     * ClassCastException here.
     */
    private fun row(item: Any) = (item as? ViewModelWithFlag)?.item ?: item as ChatMessageViewEntity

    private fun pop(anchor: View, m: ChatMessageViewEntity) {
        val pops = ChatPopUtils.instance
        val text = m.typeId == MessageTypeIdEnum.TEXT.value
        fun view(layout: Int) = LayoutInflater.from(activity).inflate(layout, null)
        val act = { v: View -> act(v.id, m) }
        when {
            // A conversation always gets the reaction pop-up, with text and m.mine passed on to
            // it. A room gets copy and recall for one's own rows, and report and block for
            // everyone else's. Every item click goes through act by view id.
            !room -> pops.showReaction(anchor, list, view(R.layout.simple_linear_bubble_reaction), text, m.mine, false, { react(m, it.type) }, act)
            m.mine -> pops.showCopyOrRecall(anchor, list, view(R.layout.simple_linear_bubble), text, onClickPopItem = act)
            else -> pops.chatRoomShowReportAndBlock(anchor, list, view(R.layout.simple_linear_bubble_chat_room_repot_block), onClickPopItem = act)
        }
    }

    /**
     * The ids come from several pop-up layouts, so copy and recall each have two ids.
     */
    private fun act(id: Int, m: ChatMessageViewEntity) {
        val uid = m.fromUid.orEmpty()
        when (id) {
            R.id.copy, R.id.ll_copy -> activity.getSystemService(ClipboardManager::class.java)
                .setPrimaryClip(ClipData.newPlainText("message", m.content))
            // Recall only sends the request. The row disappears when the server's recall frame
            // returns through onMessage.
            R.id.recall, R.id.ll_unsent -> send(mapOf("type" to MessageTypeEnum.RECALL.value, "msgId" to m.msgId))
            R.id.img_love -> react(m, "love")
            R.id.img_kiss -> react(m, "kiss")
            R.id.img_nice -> react(m, "nice")
            R.id.chatRoomReport -> report(uid)
            // The block request carries the note typed in the dialog. Success posts
            // UpdateUserStateEvent with isBlocked = 1, and failure toasts the error's message.
            R.id.chatRoomBlock -> BlockUserDialog(activity, leftAction = { note ->
                ApiService.api.blockUser(uid, note).compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber<BooleanEntity>(activity, {
                    EventBusHelper.post(UpdateUserStateEvent(uid, isBlocked = 1))
                }, { ToastUtils.textToast(it.message) }))
            }, reportAction = { report(uid) }).show()
        }
    }

    private fun report(uid: String) = go(CompSetting.Report.PATH, activity) { withString(CompSetting.Report.USER_ID, uid) }

    /**
     * A reaction frame looks like {"type":"reaction","msgId":m.msgId,"reaction":"love"}.
     */
    private fun react(m: ChatMessageViewEntity, type: String) = send(mapOf("type" to "reaction", "msgId" to m.msgId, "reaction" to type))

    private fun send(frame: Map<String, Any?>) = WebSocketHandler.getDefault().send(JsonUtil.toJson(frame))

    /**
     * Only recall frames are used, and they are checked against every row of this list. The first
     * row with that msgId is removed, and an unknown msgId changes nothing.
     */
    override fun onMessage(message: String, data: Any?) {
        val m = data as? CommonMessageResponseEntity ?: return
        if (m.type != MessageTypeEnum.RECALL.value) return
        val i = adapter.data.indexOfFirst { row(it).msgId == m.msgId }
        if (i >= 0) adapter.removeAt(i)
    }

    override fun onSendDataError(error: ErrorResponse?) {}
}
