/*
 * Wires the extras row under a chat's input box. The ice-breaker and team-channel buttons appear
 * only in a conversation, where userId is set, and the room menu appears only in a topic room,
 * where roomId is set. Each tap on the room menu first asks the server for the room's topics to
 * learn its owner. It then offers dismiss to the owner and report or leave to anyone else. Leaving
 * or dismissing closes the screen once the server's answer reaches onNext.
 */
package com.ralrofen.message.activity

import android.view.View
import android.widget.EditText
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.BooleanEntity
import com.ralrofen.common.data.entity.ChatRoomTopicListEntity
import com.ralrofen.common.dialog.AiIceBrokenDialog
import com.ralrofen.common.event.TopicRoomDismissEvent
import com.ralrofen.common.manager.TeamChannelManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.CompSetting.Report
import com.ralrofen.common.router.go
import com.ralrofen.libs.BaseActivity
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.message.dialog.ChatRoomMenuPopupWindow
import com.ralrofen.message.dialog.TeamChannelManageDialog

/** The extras row: AI ice-breakers and the team-channel switch in a conversation, the menu in a room. */
internal fun BaseActivity.chatExtras(userId: String?, roomId: String?) {
    val input = findViewById<EditText>(R.id.etInput)
    // The button is visible only when userId is set, and the !! below relies on that.
    findViewById<View>(R.id.tvIceBreak).apply { visible(userId != null) }.click {
        // The chosen ice-breaker replaces the input's text, and the cursor moves to its end so the
        // user can edit or send it.
        AiIceBrokenDialog(this, this, userId!!, true) { input.setText(it); input.setSelection(it.length) }.show()
    }
    findViewById<View>(R.id.tvTeamChannel).apply { visible(userId != null) }.click { TeamChannelManageDialog(this, null).show() }
    if (userId != null) TeamChannelManager.getInstance().requestTeamChannelInfo(this)
    // roomId!! relies on the menu button being visible only in a room.
    findViewById<View>(R.id.tvRoomMenu).apply { visible(roomId != null) }.click { roomMenu(it, roomId!!) }
}

/** The owner may dismiss the room; a member may report its owner or leave. */
private fun BaseActivity.roomMenu(anchor: View, roomId: String) {
    // The owner is fetched again on every tap. An empty topic list yields no ownerId, and then no
    // menu is shown.
    ApiService.api.getCurrentSelfChatRoomTopics(roomId, 0).compose(RxUtil.ioMain())
        .subscribe(HttpResultSubscriber<MutableList<ChatRoomTopicListEntity>>(this, onNext = { rooms ->
            val ownerId = rooms.firstOrNull()?.ownerId ?: return@HttpResultSubscriber
            val report = string(R.string.label_chat_room_report)
            val leave = string(R.string.label_chat_room_leave)
            val dismiss = string(R.string.label_chat_room_dismiss)
            val items = if (ownerId == UserManager.getInstance().user?.userId) arrayListOf(dismiss) else arrayListOf(report, leave)
            ChatRoomMenuPopupWindow(this, anchor, items, -1) {}.addItem(items).setItemSelectedCallback { _, title ->
                when (title) {
                    // Items are matched by their title strings, so the else branch is dismiss, the
                    // only item the owner gets. A report names the room's owner with TYPE "1".
                    report -> go(Report.PATH, this) { withString(Report.USER_ID, ownerId); withString(Report.TYPE, "1") }
                    // Leaving closes this screen after the server confirms.
                    leave -> ApiService.api.quitTopicRoom(roomId).closes(this)
                    else -> ApiService.api.dismissTopicRoom(roomId).closes(this) { EventBusHelper.post(TopicRoomDismissEvent(roomId)) }
                }
            }.show()
        }))
}

/**
 * Runs a Boolean-result request on the io-to-main scheduler pair. done and finish run only from
 * onNext, so done always runs before the screen closes.
 */
private fun io.reactivex.Flowable<com.ralrofen.common.net.result.HttpResult<BooleanEntity>>.closes(screen: BaseActivity, done: () -> Unit = {}) {
    compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber<BooleanEntity>(screen, onNext = { done(); screen.finish() }))
}
