/*
 * Checks that a chat background chosen from the theme dialog is applied to the conversation list,
 * stored on the server for that pair of users, and marked again when the chooser is reopened.
 * choose() clears the cached theme list, opens the chat, waits until the themes load again, and
 * returns the screen with the dialog's RecyclerView.
 */
package com.ralrofen.message

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieDrawable
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.UserManager
import com.ralrofen.message.activity.MessageChatActivity
import com.ralrofen.setting.all
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChatThemeTest {
    @After
    fun reset() = UserManager.getInstance().signOut()

    /** Opens the conversation with [userId], its themes loaded, and the theme chooser; answers (screen, chooser list). */
    private fun choose(userId: String): Pair<MessageChatActivity, RecyclerView> {
        // The cache is emptied first so the wait below only passes once this screen has loaded the
        // themes itself.
        ChatBackgroundListManager.instance.themes = emptyList()
        val screen = openChat(userId)
        TestBackend.idleUntil { ChatBackgroundListManager.instance.themes.isNotEmpty() }
        screen.findViewById<View>(R.id.img_send_theme).performClick()
        // The chooser is taken as the first RecyclerView in the most recently shown dialog's
        // window.
        return screen to latestDialog.window!!.decorView.all().first { it is RecyclerView } as RecyclerView
    }

    @Test
    fun aChosenThemeBecomesTheBackgroundAndIsKept() {
        val a = signUp()
        val b = signUp()
        val (screen, themes) = choose(a.userId)
        // Picking row 3 must turn the list background into a Lottie animation and save "moon"
        // under the key (current user b, other user a).
        themes.row(3).performClick()
        TestBackend.idleUntil { screen.findViewById<View>(R.id.recycler).background is LottieDrawable }
        assertEquals("moon", TestBackend.server.chatThemes.chosen[b.userId to a.userId])

        // Reopening the chat must restore the saved choice: row 3 carries a visible mask and the
        // background becomes a Lottie drawable again.
        val (again, marked) = choose(a.userId)
        assertEquals(View.VISIBLE, marked.row(3).findViewById<View>(R.id.ivMask).visibility)
        TestBackend.idleUntil { again.findViewById<View>(R.id.recycler).background is LottieDrawable }
    }
}
