/*
 * Drives the topic chat room screens under Robolectric against the TestBackend server. Rooms are
 * made through ApiService, then the messages tab or the user's own rooms screen is opened and its
 * rows and dialogs are tapped. Results are checked both on screen and in the server's rooms map.
 * Each test signs up its own user, and tag keeps room titles distinct between tests. reset runs
 * after every test: it destroys the main activity, restores the discover page, makes the payment
 * store refuse every token and signs out.
 */
package com.ralrofen.topicroom

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrofen.TestBackend
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.ChatRoomTopicCreateEntity
import com.ralrofen.common.manager.PageManger
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.topicroom.CreateChatRoomTipDialog
import com.ralrofen.common.topicroom.TopicListWelcomeDialog
import com.ralrofen.common.topicroom.TopicRoomInviteDialog
import com.ralrofen.discover.Browse.screenOrStandIn
import com.ralrofen.discover.Browse.waitFor
import com.ralrofen.main.MainTabActivity
import com.ralrofen.payment.activity.MMPaymentActivity
import com.ralrofen.setting.await
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.setting.withText
import com.ralrofen.user.activity.SelfChatTopicRoomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TopicRoomsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read sees the server's current rooms map, which is keyed by room id as
     * rooms[id] and id in rooms show.
     */
    private val rooms get() = TestBackend.server.topics.rooms
    /**
     * Keeps at most nine digits of System.nanoTime, e.g. 1234567890123 gives 567890123. JUnit
     * builds a new instance per test, so each test gets its own tag.
     */
    private val tag = "${System.nanoTime() % 1_000_000_000}"
    private val desc = "A room to talk about this topic with everyone, every day of the week."
    private val detail = "/message/topicDetailActivity"

    /**
     * Held only so reset can destroy what messagesPage built; it stays null in tests that never
     * open the messages tab.
     */
    private var main: ActivityController<MainTabActivity>? = null

    @After
    fun reset() {
        main?.destroy()
        PageManger.getInstance().mainPage.value = "/discover/tabDiscover"
        // Refuses every purchase token, so a later test is gold only if it calls goldUser.
        TestBackend.server.accounts.payment.store = { _, _ -> false }
        UserManager.getInstance().signOut()
    }

    /** Signs up a user made gold by a purchase the server verified. */
    private fun goldUser() {
        signUp()
        // Accepts only this test's token, so the verifyPurchase call below is the one that
        // succeeds.
        TestBackend.server.accounts.payment.store = { _, token -> token == "paid-$tag" }
        await(ApiService.api.verifyPurchase("app", "gold_1m", "paid-$tag", "regular", ""))
        UserManager.getInstance().user!!.member = 1
    }

    /**
     * Creates a room as the signed-in user; first!! throws if the call came back with an error
     * instead of an entity.
     */
    private fun room(title: String): ChatRoomTopicCreateEntity = await(ApiService.api.createChatRoomTopicsList(title, desc, "2")).first!!

    private fun messagesPage(): MainTabActivity {
        // Set before the activity is built so it opens on the messages tab; reset puts the
        // discover value back.
        PageManger.getInstance().mainPage.value = "/message/tabMessage"
        return Robolectric.buildActivity(MainTabActivity::class.java).setup().also { main = it }.get()
    }

    private fun myRooms() = Robolectric.buildActivity(SelfChatTopicRoomActivity::class.java).setup().get()

    private fun Activity.search(text: String): RecyclerView {
        findViewById<EditText>(R.id.etChatSearch).setText(text)
        // Waits until the loading bar is gone and either the results or the no-results text shows,
        // so callers read a settled list.
        return findViewById<RecyclerView>(R.id.rvChatSearchList).also { waitFor { !findViewById<View>(R.id.pbSearchLoading).isShown && (it.isShown || findViewById<View>(R.id.tvChatSearchNo).isShown) } }
    }

    /**
     * Counts the adapter's data items, which excludes header and footer views that
     * BaseQuickAdapter adds to itemCount.
     */
    private fun RecyclerView.size() = (adapter as BaseQuickAdapter<*, *>).data.size

    @Test
    fun allRoomsListSearchAndOpenARoom() {
        goldUser()
        val hiking = room("Hiking $tag")
        room("Jazz $tag")
        // The second sign-up switches users, so the list is seen by someone who does not own the
        // two rooms.
        signUp()
        val a = messagesPage()
        // A new user first sees the welcome dialog on this tab, and it is closed before the list
        // is read.
        waitFor { ShadowDialog.getLatestDialog() is TopicListWelcomeDialog }
        clickInDialog("GOT IT")
        val list = a.findViewById<RecyclerView>(R.id.rv_list)
        waitFor { list.size() >= 2 }
        // The newer room is listed first, and titles show upper-cased.
        list.row(0).withText("JAZZ $tag")
        list.row(1).withText("HIKING $tag")
        val found = a.search("hiking $tag")
        assertEquals(1, found.size())
        // A search hides the full list while its results show.
        assertFalse(list.isShown)
        screenOrStandIn(detail)
        found.row(0).performClick()
        // The tapped result starts an activity that carries the room id under CHAT_ROOM_GROUP_ID.
        assertEquals(hiking.roomId, shadowOf(app).nextStartedActivity.getStringExtra("CHAT_ROOM_GROUP_ID"))
    }

    @Test
    fun goldUserCreatesARoomThatOpens() {
        goldUser()
        val a = myRooms()
        waitFor { a.findViewById<View>(R.id.btCreateTopic)?.isShown == true }
        a.findViewById<View>(R.id.btCreateTopic).performClick()
        // The create dialog counts as ready once its cover picker holds 3 items.
        waitFor { latestDialog.findViewById<RecyclerView>(R.id.rvCover)?.adapter?.itemCount == 3 }
        latestDialog.findViewById<EditText>(R.id.etContent).setText("Board games")
        latestDialog.findViewById<EditText>(R.id.etDesContent).setText(desc)
        screenOrStandIn(detail)
        latestDialog.findViewById<View>(R.id.tvCreateTopic).performClick()
        // Peeking leaves the started intent queued, so nextStartedActivity below can still take
        // it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The new room is read as the last entry of the server map.
        val room = rooms.values.last()
        assertEquals(UserManager.getInstance().user!!.userId to "Board games", room.owner.userId to room.title)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(room.id, opened.getStringExtra("CHAT_ROOM_GROUP_ID"))
        // The opened room is flagged as the first entry after creation.
        assertTrue(opened.getBooleanExtra("ENTER_CHAT_SELF_TOPIC_ROOM_FIRST_CREATE", false))
        a.findViewById<RecyclerView>(R.id.rv_list).row(0).withText("BOARD GAMES")
    }

    @Test
    fun ownerEditsAndDismissesHisRoom() {
        goldUser()
        val id = room("Chess club").roomId
        val list = myRooms().findViewById<RecyclerView>(R.id.rv_list)
        waitFor { list.size() == 1 }
        // The row's more button opens the menu that holds EDIT and DISMISS CHATROOM.
        list.row(0).findViewById<View>(R.id.imgMore).performClick()
        clickInDialog("EDIT")
        waitFor { latestDialog.findViewById<View>(R.id.etContent) != null }
        latestDialog.findViewById<EditText>(R.id.etContent).setText("Chess nights")
        latestDialog.findViewById<View>(R.id.tvCreateTopic).performClick()
        waitFor { !latestDialog.isShowing }
        assertEquals("Chess nights", rooms[id]!!.title)
        list.row(0).withText("CHESS NIGHTS")
        list.row(0).findViewById<View>(R.id.imgMore).performClick()
        // Dismissing takes two dialogs: the menu entry, then the confirmation.
        clickInDialog("DISMISS CHATROOM")
        clickInDialog("DISMISS")
        waitFor { list.size() == 0 }
        // The room is removed from the server map as well as from the list.
        assertFalse(id in rooms)
    }

    @Test
    fun freeUserCannotCreateARoom() {
        signUp()
        // The server itself refuses creation for this user without a purchase, with code 1401,
        // before any screen is involved.
        assertEquals(1401, await(ApiService.api.createChatRoomTopicsList("Mine", desc, "1")).second!!.code)
        val a = myRooms()
        waitFor { a.findViewById<View>(R.id.btCreateTopic)?.isShown == true }
        a.findViewById<View>(R.id.btCreateTopic).performClick()
        // For this user the create button brings up the upgrade tip dialog, not the create dialog.
        assertTrue(latestDialog is CreateChatRoomTipDialog)
        clickInDialog("UPGRADE")
        assertEquals(MMPaymentActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun dismissedRoomIsGoneFromTheSearch() {
        goldUser()
        room("Poetry $tag")
        // Poems is created and dismissed at once, so of the two rooms matching tag only Poetry
        // should come back.
        await(ApiService.api.dismissTopicRoom(room("Poems $tag").roomId))
        val found = messagesPage().search(tag)
        assertEquals(1, found.size())
        found.row(0).withText("POETRY $tag")
    }

    @Test
    fun aFullPageAfterAShortSearchCanLoadMore() {
        goldUser()
        room("Poetry $tag")
        // 21 rooms now carry tag: Poetry plus Verse 0 to Verse 19.
        repeat(20) { room("Verse $it $tag") }
        val a = messagesPage()
        val found = a.search("Poetry $tag")
        val adapter = found.adapter as BaseQuickAdapter<*, *>
        // After the one-result search, the adapter's footer is visible.
        assertTrue(adapter.footerLayout!!.isVisible)
        a.search(tag)
        // The tag search shows 20 items, one fewer than the 21 tagged rooms, and then the footer
        // is hidden.
        waitFor { found.size() == 20 }
        assertFalse(adapter.footerLayout!!.isVisible)
    }

    @Test
    fun inviteDialogClosesAndInvites() {
        signUp()
        var invited = false
        // The lambda is the invite callback and only sets the flag, so the test can see that it
        // ran.
        val dialog = TopicRoomInviteDialog(myRooms()) { invited = true }.apply { show() }
        clickInDialog("INVITE")
        assertTrue(invited && !dialog.isShowing)
    }
}
