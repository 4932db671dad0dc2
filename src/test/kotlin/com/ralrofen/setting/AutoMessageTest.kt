/*
 * Covers the auto-message settings screen: adding a message through the toolbar dialog, selecting
 * it, editing it from its row menu and turning auto reply on. The waits read the saved list back
 * from the server, so the checks follow the server rather than the screen alone.
 */
package com.ralrofen.setting

import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.R
import com.ralrofen.common.net.ApiService
import com.ralrofen.setting.activity.AutoMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AutoMessageTest {
    /**
     * await yields a pair whose first part is the payload; the !! fails the test when the read
     * came back without one.
     */
    private fun saved() = await(ApiService.api.getAutoMessageList()).first!!

    @Test
    fun addChooseEditAndSwitchOn() {
        signUp()
        val screen = Robolectric.buildActivity(AutoMessageActivity::class.java).setup().get()
        screen.toolbar.withText("Add").performClick()
        latestDialog.findViewById<EditText>(com.ralrofen.setting.R.id.etContent).setText("Busy now, talk later")
        latestDialog.findViewById<android.view.View>(com.ralrofen.setting.R.id.send).performClick()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_auto_message)
        TestBackend.idleUntil { rv.adapter!!.itemCount == 1 }

        rv.row(0).performClick()
        // Tapping the row is expected to select it, which the server shows as selected 1 on the
        // single message.
        TestBackend.idleUntil { saved().list.single().selected == 1 }
        rv.row(0).findViewById<android.view.View>(R.id.iv_auto_more).performClick()
        clickInDialog("Edit")
        latestDialog.findViewById<EditText>(com.ralrofen.setting.R.id.etContent).setText("Back soon")
        latestDialog.findViewById<android.view.View>(com.ralrofen.setting.R.id.send).performClick()
        screen.findViewById<SwitchCompat>(R.id.sw_auto_reply).performClick()
        // withText is wrapped in runCatching so that a row without the new text counts as not yet.
        // This lets the edit and the switch settle within the same wait.
        TestBackend.idleUntil { saved().status == 1 && runCatching { rv.row(0).withText("Back soon") }.isSuccess }
        assertEquals("Back soon", saved().list.single().content)
    }
}
