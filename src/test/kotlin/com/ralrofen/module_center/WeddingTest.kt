/*
 * Runs the wedding venue flow: opening the venue list through a center action, filtering by city
 * from a dialog, submitting a new venue with state, city, phone and one photo, and finding it
 * again under its new city. dialogFrom() clicks a view until a dialog shows, and next() waits for
 * and consumes the next started activity's intent, which is how both the venue screen and the
 * photo picker are reached. The submitted venue is checked in the server's stored list.
 */
package com.ralrofen.module_center

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.TestMedia
import com.ralrofen.common.manager.AppCenterManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.module_center.wedding.UnscaleWeddingActivity
import com.ralrofen.module_center.wedding.UnscaleWeddingAdapter
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WeddingTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun signOut() = UserManager.getInstance().signOut()

    /** Clicks view (again while it does nothing) until a dialog shows. */
    private fun dialogFrom(view: View, once: Boolean = true) {
        if (once) view.performClick()
        // When once is false, the view is clicked again on every poll; .let { false } keeps that
        // click's result from counting as a shown dialog.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true || (!once && view.performClick().let { false }) }
    }

    private fun next(): Intent {
        // peek leaves the intent in the queue, so the wait does not use it up before it is
        // returned.
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun pickACityThenSubmitAVenue() {
        signUp()
        // The center action stored under 42 starts the venue screen, and next() hands its intent
        // to the activity builder.
        AppCenterManager.appCenterActions.getValue(42)()
        val s = Robolectric.buildActivity(UnscaleWeddingActivity::class.java, next()).setup().get()
        val rows = s.findViewById<RecyclerView>(R.id.weddingRv)
        fun names() = (rows.adapter as UnscaleWeddingAdapter).data.map { it.subject }
        // The list must finish its first load, two venues, before a city filter can be picked.
        TestBackend.idleUntil { names().size == 2 }
        dialogFrom(s.findViewById(R.id.weddingSpot), once = false)
        clickInDialog("Los Angeles, California")
        TestBackend.idleUntil { names() == listOf("Silver Lake Garden", "Echo Park Vows") }
        // The "add" link lives in the first row's add_info text, so its clickable span is invoked
        // directly.
        val footer = rows.row(0).findViewById<TextView>(R.id.add_info)
        (footer.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(footer) }
        mapOf(R.id.et_wedding_planner_name to "Bay Vows", R.id.street_address to "5 Harbor Drive", R.id.et_phone_num to "6195550123",
            R.id.et_url to "https://bayvows.example.org", R.id.about_wedding to "Weddings for twenty on the bay.")
            .forEach { (id, text) -> s.findViewById<EditText>(id).setText(text) }
        // The state is chosen before the city, which is picked from a dialog that follows the
        // state choice.
        dialogFrom(s.findViewById(R.id.state_content))
        clickInDialog("California")
        dialogFrom(s.findViewById(R.id.city_content))
        clickInDialog("San Diego")
        // With the image permission already granted, tapping the first photo slot starts the
        // picker instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        s.findViewById<RecyclerView>(R.id.photo_list).row(0).performClick()
        val photos = arrayListOf(AssetEntity(TestMedia.images(1)[0]))
        // The picker's intent is consumed and answered with one test image, as if the user had
        // selected it.
        shadowOf(s).receiveResult(next(), Activity.RESULT_OK, Intent().putParcelableArrayListExtra("selected_assets", photos))
        s.findViewById<View>(R.id.btn_button).performClick()
        val venues = TestBackend.server.weddings.venues
        TestBackend.idleUntil { venues.any { it.subject == "Bay Vows" } }
        // The stored venue has the chosen city, the entered digits with "+ 1" in front, and
        // exactly one photo.
        assertEquals(listOf("San Diego", "+ 16195550123", "1"), venues.last().run { listOf(city.name, phone, "${this.photos.size}") })
        // A single venue's text is laid out once (it once re-capped itself on every layout).
        AppCenterManager.appCenterActions.getValue(42)()
        val again = Robolectric.buildActivity(UnscaleWeddingActivity::class.java, next()).setup().get()
        val list = again.findViewById<RecyclerView>(R.id.weddingRv).adapter as UnscaleWeddingAdapter
        dialogFrom(again.findViewById(R.id.weddingSpot), once = false)
        clickInDialog("San Diego, California")
        // Filtering by the new city must list the submitted venue and nothing else.
        TestBackend.idleUntil { list.data.map { it.subject } == listOf("Bay Vows") }
    }
}
