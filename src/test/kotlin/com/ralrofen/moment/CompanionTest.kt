/*
 * Covers companion posts from two sides. One user posts through the API, and a second user sees
 * the post in the owner's CompanionFragment and taps its join button. The second user then sends a
 * request from CompanionRequestActivity. The test checks the request text stored on the server and
 * that the list's join button is disabled. A second test drags the day wheel of
 * CompanionDatePicker with synthetic touches and checks the date handed to its callback.
 */
package com.ralrofen.moment

import android.content.Intent
import android.view.View
import android.view.MotionEvent
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.core.os.bundleOf
import com.ralrofen.TestBackend
import com.ralrofen.common.data.entity.CompanionInviteEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.widget.datepicker.WheelView
import com.ralrofen.moment.ui.companion.CompanionFragment
import com.ralrofen.moment.ui.companion.CompanionRequestActivity
import com.ralrofen.moment.widget.CompanionDatePicker
import com.ralrofen.setting.await
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CompanionTest {
    @Test
    fun askToJoinACompanionPost() {
        val owner = signUp()
        await(ApiService.api.postCompanion(mapOf("title" to "Hiking trip", "describe" to "Up the hill", "departureTime" to "1767225600")))
        // The id is taken from the backend's store because the post call's reply is not used.
        // last() is the post just made.
        val id = TestBackend.server.moments.companions.last().id
        // A second sign-up makes the viewer someone other than the owner.
        signUp()
        // The owner's id goes in as an Int under "key_profile_id", so the fragment lists that
        // profile's posts.
        val page = Moments.show(CompanionFragment().apply { arguments = bundleOf("key_profile_id" to owner.userId.toInt()) })
        assertEquals(listOf("Hiking trip"), Moments.texts(page, 1, R.id.companionTitle))
        Moments.list(page).row(0).findViewById<View>(R.id.requestJoin).performClick()
        // Robolectric only records the started intent, so the next lines build the request screen
        // themselves.
        assertEquals(CompanionRequestActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        // As an invitation opens it: the post is fetched by its ids.
        val intent = Intent(RuntimeEnvironment.getApplication(), CompanionRequestActivity::class.java)
            .putExtra("KEY_COMPANION_OWNER", CompanionInviteEntity(id, owner.userId))
        val screen = Robolectric.buildActivity(CompanionRequestActivity::class.java, intent).setup().get()
        TestBackend.idleUntil { screen.findViewById<android.widget.TextView>(R.id.companionTitle).text == "Hiking trip" }
        // The full details show first; a tap folds them into the summary.
        val summary = screen.findViewById<View>(R.id.detailSubContainer)
        assertFalse(summary.isShown)
        screen.findViewById<View>(R.id.detailContainer).performClick()
        assertTrue(summary.isShown)
        val join = screen.findViewById<View>(R.id.requestJoin)
        // The join button stays disabled while the message box is empty. Entering text enables it.
        assertFalse(join.isEnabled)
        screen.findViewById<EditText>(R.id.et_content).setText("I would love to come along on this hike")
        assertTrue(join.isEnabled)
        join.performClick()
        // The screen finishing marks that the request went through.
        TestBackend.idleUntil { screen.isFinishing }
        // single() fails unless the server holds exactly one request for the post.
        assertEquals("I would love to come along on this hike", TestBackend.server.moments.companions.last().requests.values.single())
        // The row in the list the user came from now shows the join button as disabled.
        assertFalse(Moments.list(page).row(0).findViewById<View>(R.id.requestJoin).isEnabled)
    }

    @Test
    fun datePickerTurnsToTheNextDay() {
        // A plain activity hosts the picker dialog.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked = ""
        // GregorianCalendar months are zero-based, so the range runs from 30 January 2027 22:00 to
        // 2 February 2027 03:00. With no selected date, the expected result is one day after
        // minDate at the same hour.
        val picker = CompanionDatePicker(host, "Start", minDate = GregorianCalendar(2027, 0, 30, 22, 0).time,
            maxDate = GregorianCalendar(2027, 1, 2, 3, 0).time, selectedDate = null) { picked = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(it) }
        picker.show()
        val days = picker.findViewById<WheelView>(R.id.dayView)
        // A 40-pixel upward drag (y 200 to 160) on the day wheel. The test expects this to advance
        // it by exactly one day.
        listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 160f, MotionEvent.ACTION_UP to 160f).forEach { (action, y) ->
            days.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        }
        // Done passes the chosen date to the callback, which formats it with the US locale.
        picker.findViewById<View>(com.ralrofen.common.R.id.tvDone).performClick()
        assertEquals("2027-01-31 22:00", picked)
    }
}
