/*
 * Robolectric tests of three chat extras, run against the test backend: the ice-breaker picker,
 * the team-channel switch, and leaving a room from its menu. Users come from signUp, the last one
 * made stays signed in, and screens open through openChat or openRoom. reset puts back a payment
 * store that rejects every token and signs the user out, because aMemberLeavesTheRoomFromItsMenu
 * swaps in a store that accepts the owner's token.
 */
package com.ralrofen.message

import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.R
import com.ralrofen.common.manager.TeamChannelManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.setting.all
import com.ralrofen.setting.await
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatExtrasTest {
    @After
    fun reset() {
        // Restores a payment store that returns false for any product and token.
        TestBackend.server.accounts.payment.store = { _, _ -> false }
        UserManager.getInstance().signOut()
    }

    @Test
    fun aPickedIceBreakerLandsInTheTextBox() {
        val other = signUp()
        // This second user stays signed in and opens the chat with other.
        signUp()
        val screen = openChat(other.userId)
        screen.findViewById<View>(R.id.tvIceBreak).performClick()
        val list = latestDialog.findViewById<RecyclerView>(R.id.rvList)
        // The picker's rows load from the backend. The test expects exactly three of them.
        TestBackend.idleUntil { list.adapter!!.itemCount == 3 }
        // Picking the first row must put its text into the input box and close the picker.
        list.row(0).performClick()
        assertEquals("Hi there, what made you smile today?", screen.findViewById<EditText>(R.id.etInput).text.toString())
        assertFalse(latestDialog.isShowing)
    }

    @Test
    fun theTeamChannelSwitchIsStoredForTheUser() {
        val other = signUp()
        val me = signUp()
        // Sets ret to 0, so the wait below passes only once opening the chat has loaded the switch
        // again as 1.
        TeamChannelManager.getInstance().teamChannelSwitchEntity.ret = 0
        val screen = openChat(other.userId)
        TestBackend.idleUntil { TeamChannelManager.getInstance().teamChannelSwitchEntity.ret == 1 }
        screen.findViewById<View>(R.id.tvTeamChannel).performClick()
        val switch = latestDialog.findViewById<Switch>(R.id.checkbox)
        // The switch shows on, matching the ret of 1 loaded above.
        assertTrue(switch.isChecked)
        // Turning it off must store 0 for me on the server. The dialog closing marks that the
        // change went through.
        switch.performClick()
        TestBackend.idleUntil { !latestDialog.isShowing }
        assertEquals(0, TestBackend.server.chatExtras.teamChannel[me.userId])
    }

    @Test
    fun aMemberLeavesTheRoomFromItsMenu() {
        val owner = signUp()
        // Only the token "paid-" followed by the owner's id is accepted, so the purchase below
        // verifies for the owner, who then creates the room.
        TestBackend.server.accounts.payment.store = { _, token -> token == "paid-${owner.userId}" }
        await(ApiService.api.verifyPurchase("app", "gold_1m", "paid-${owner.userId}", "regular", ""))
        val room = await(ApiService.api.createChatRoomTopicsList("Hiking", "Trails, boots, maps and the best views: tell us where you walked this week.", "2")).first!!
        // me signs up after the room exists and is signed in when the room opens.
        val me = signUp()
        val app = RuntimeEnvironment.getApplication()
        val screen = openRoom(room.roomId)
        val members = TestBackend.server.topics.rooms[room.roomId]!!.members
        // Opening the room joins me. The leave check below relies on this membership being there
        // first.
        TestBackend.idleUntil { members.any { it.userId == me.userId } }
        screen.findViewById<View>(R.id.tvRoomMenu).performClick()
        TestBackend.idleUntil { shadowOf(app).latestPopupWindow?.isShowing == true }
        // Finds the menu entry by its label in the popup's view tree. The click goes to the
        // label's parent.
        val leave = shadowOf(app).latestPopupWindow.contentView.all().first { it is TextView && it.text.toString() == "Leave room" }
        (leave.parent as View).performClick()
        TestBackend.idleUntil { screen.isFinishing }
        // After leaving, the screen finishes and the server's member list no longer holds me.
        assertFalse(members.any { it.userId == me.userId })
    }
}
