/*
 * Tests custom winks: adding, editing and deleting one from its row menu, and the limit of three.
 * Each change is awaited in CustomWinkManager's list and then confirmed with a server read through
 * await.
 */
package com.ralrofen.setting

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.CustomWinkManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.setting.activity.CustomizedWinkActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomWinkTest {
    /**
     * Only the content strings are compared, so other fields of each wink play no part.
     */
    private fun cached() = CustomWinkManager.getInstance().getCustomWinkList().map { it.content }

    /**
     * The screen counts as ready once the toolbar's Add item can be found.
     */
    private fun open() = Robolectric.buildActivity(CustomizedWinkActivity::class.java).setup().get().also { a ->
        TestBackend.idleUntil { runCatching { a.toolbar.withText("Add") }.isSuccess }
    }

    @Test
    fun addEditAndDeleteAWink() {
        signUp()
        val screen = open()
        screen.toolbar.withText("Add").performClick()
        latestDialog.findViewById<EditText>(R.id.etContent).setText("Hi there")
        latestDialog.findViewById<android.view.View>(R.id.send).performClick()
        // Waiting on the manager's list shows that the add reached shared app state, not only the
        // screen.
        TestBackend.idleUntil { cached() == listOf("Hi there") }

        val rv = screen.findViewById<RecyclerView>(R.id.rvCustomWinkList)
        rv.row(0).findViewById<android.view.View>(com.ralrofen.common.R.id.iv_wink_more).performClick()
        clickInDialog("Edit")
        latestDialog.findViewById<EditText>(R.id.etContent).setText("Hello again")
        latestDialog.findViewById<android.view.View>(R.id.send).performClick()
        TestBackend.idleUntil { cached() == listOf("Hello again") }
        assertEquals(listOf("Hello again"), await(ApiService.api.getCustomWinkList()).first!!.map { it.content })

        rv.row(0).findViewById<android.view.View>(com.ralrofen.common.R.id.iv_wink_more).performClick()
        clickInDialog("Delete")
        // The delete confirmation is matched as "YES" in capitals, exactly as written.
        clickInDialog("YES")
        TestBackend.idleUntil { cached().isEmpty() }
        assertEquals(0, await(ApiService.api.getCustomWinkList()).first!!.size)
    }

    @Test
    fun aFourthWinkIsRefused() {
        signUp()
        // Three winks are added straight through the API, so the screen opens at the limit.
        repeat(3) { await(ApiService.api.addCustomWink("wink $it")) }
        open().toolbar.withText("Add").performClick()
        // The lookup of the limit text is itself the check that the dialog shows it.
        latestDialog.window!!.decorView.withText("YOU CAN ADD UP TO 3 CUSTOM WINKS")
        // A fourth add through the API is refused with code 1201 in the second part of the await
        // pair, and the count stays at three.
        assertEquals(1201, await(ApiService.api.addCustomWink("one more")).second!!.code)
        assertEquals(3, await(ApiService.api.getCustomWinkList()).first!!.size)
    }
}
