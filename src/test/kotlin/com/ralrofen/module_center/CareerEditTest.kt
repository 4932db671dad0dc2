/*
 * Exercises two center screens: adding and then editing a career story, and a gold member
 * messaging the author of a first-date idea. Editors are opened from the intent the list screen
 * last started, so each click that starts the editor must come right before editor(). pick() opens
 * a date row's wheel dialog, drags the wheel by a whole number of items with synthetic touch
 * events, and confirms with "Done". Results are read from the server's stored records, not from
 * the screen.
 */
package com.ralrofen.module_center

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.FirstDateIdeaFilterManage
import com.ralrofen.common.data.entity.FilterEntity
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.common.widget.DownArrowItem
import com.ralrofen.module_center.firstdateidea.FirstDateIdeaActivity
import com.ralrofen.module_center.mycareer.EditStoryActivity
import com.ralrofen.module_center.mycareer.MyCareerStoriesActivity
import com.ralrofen.setting.await
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.zyyoona7.wheel.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CareerEditTest {
    @After
    fun reset() {
        // The payment store goes back to rejecting every token, so the purchase in the idea test
        // does not reach later tests.
        TestBackend.server.accounts.payment.store = { _, _ -> false }
        UserManager.getInstance().signOut()
    }

    private fun editor(): EditStoryActivity {
        // nextStartedActivity also removes the intent from the queue, so each call consumes the
        // latest launch once.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(EditStoryActivity::class.java, intent).setup().get()
    }

    /** Opens the row's wheel, drags it up by [rows] items and confirms. */
    private fun EditStoryActivity.pick(id: Int, rows: Int) {
        findViewById<View>(id).performClick()
        // Idling lets the click's dialog show before latestDialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        val wheel = latestDialog.findViewById<WheelView<String>>(com.ralrofen.common.R.id.wheelView)
        // The finger goes down at y 500 and moves up rows × 96 pixels, so 3 rows ends at y 212 and
        // 0 rows does not move, leaving the wheel on its first value.
        listOf(MotionEvent.ACTION_DOWN to 500f, MotionEvent.ACTION_MOVE to 500f - rows * 96, MotionEvent.ACTION_UP to 0f)
            .forEach { (a, y) -> wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10f, y, 0)) }
        clickInDialog("Done")
    }

    @Test
    fun myCareerStoryIsAddedThenEdited() {
        val me = signUp()
        val list = Robolectric.buildActivity(MyCareerStoriesActivity::class.java, Intent().putExtra("profile_user_id", me.userId)).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.storiesRv)
        // With no stories yet, row 0 holds the add placeholder, whose button starts the editor.
        rows.row(0).findViewById<View>(R.id.emptyAdd).performClick()
        editor().apply {
            findViewById<DownArrowItem>(R.id.jobTitle).inputView.setText("Chef")
            findViewById<CountCheckEditText>(R.id.etStoryContent).setContent("Ran a busy kitchen of twelve cooks, wrote the seasonal menus and trained apprentices.")
            // Dragging start year by 3 and start month by 4 while leaving the end year alone
            // yields start "year−3-05-01" and end "year-01-01", as the assertion below spells out.
            pick(R.id.startYear, 3)
            pick(R.id.startMonth, 4)
            pick(R.id.endYear, 0)
            findViewById<View>(R.id.saveBtn).performClick()
        }
        // Each server record pairs the owning user with the submitted fields.
        val vitae = TestBackend.server.centerLists.vitae
        val year = Calendar.getInstance().get(Calendar.YEAR)
        TestBackend.idleUntil { vitae.values.any { it.first.userId == me.userId } }
        // Only the last stored record is checked, and the current calendar year is used so the
        // expected dates follow the wheel's starting values.
        assertEquals("${year - 3}-05-01 ${year}-01-01", vitae.values.last().second.let { "${it["jobStartDate"]} ${it["jobEndDate"]}" })

        // A fresh list screen waits until its single story row shows the more-menu button, then
        // opens that menu.
        Robolectric.buildActivity(MyCareerStoriesActivity::class.java, Intent().putExtra("profile_user_id", me.userId)).setup().get()
            .findViewById<RecyclerView>(R.id.storiesRv).also { r -> TestBackend.idleUntil { r.adapter!!.itemCount == 1 && r.row(0).findViewById<View>(R.id.ivMore) != null } }
            .row(0).findViewById<View>(R.id.ivMore).performClick()
        clickInDialog("EDIT")
        editor().apply {
            findViewById<DownArrowItem>(R.id.jobTitle).inputView.setText("Head chef")
            findViewById<View>(R.id.saveBtn).performClick()
        }
        // The edit is done once the latest stored record carries the new job name.
        TestBackend.idleUntil { vitae.values.last().second["jobName"] == "Head chef" }
        // Still one record for this user, so saving an edit replaced the story instead of adding a
        // second one.
        assertEquals(1, vitae.values.count { it.first.userId == me.userId })
    }

    @Test
    fun goldUsersMessageReachesTheIdeaAuthor() {
        val author = signUp()
        // nanoTime makes the idea's content unique across runs against the shared server.
        await(ApiService.api.updateFirstIdea(mapOf("firstDate[content]" to "Stargazing on the hill ${System.nanoTime()}", "firstDate[place]" to "Hill")))
        val me = signUp()
        // Only this user's "paid-" token verifies, so the purchase makes the second user gold.
        TestBackend.server.accounts.payment.store = { _, token -> token == "paid-${me.userId}" }
        await(ApiService.api.verifyPurchase("app", "gold_1m", "paid-${me.userId}", "regular", ""))
        UserManager.getInstance().user!!.member = 1
        // The filter is set before the screen opens so its first load already uses the
        // newest-first sort.
        FirstDateIdeaFilterManage.instance.firstDateFilterEntity = FilterEntity(gender = 1, filterSortEntity = FilterSortTypeEntity("Most Recent", "newest"))
        val screen = Robolectric.buildActivity(FirstDateIdeaActivity::class.java).setup().get()
        // The idea's userId is not a String, so it is converted before comparing with the
        // signed-up id.
        TestBackend.idleUntil { screen.adapter.data.any { it.userId.toString() == author.userId } }
        val row = screen.recyclerView.row(screen.adapter.data.indexOfFirst { it.userId.toString() == author.userId })
        row.findViewById<View>(R.id.iv_comment).performClick()
        row.findViewById<EditText>(R.id.input_message).setText("Count me in!")
        row.findViewById<View>(R.id.send_message).performClick()
        // Success is a stored chat message from the gold user to the author with exactly the typed
        // text.
        TestBackend.idleUntil { TestBackend.server.chat.messages.any { it["fromUid"] == me.userId && it["toUid"] == author.userId && it["content"] == "Count me in!" } }
    }
}
