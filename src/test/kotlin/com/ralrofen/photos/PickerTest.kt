/*
 * Holds the routing and UI helpers the photo tests share, and tests for the photo picker and the
 * gallery. open starts a route through the router, and start builds the activity from the intent
 * Robolectric recorded. pick opens the first album, taps the given grid positions and then DONE.
 * The picker tests collect SelectedMutablePhotoEvent on the EventBus. The gallery test passes the
 * folder screen's result back into the gallery by hand.
 */
package com.ralrofen.photos

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.ralrofen.TestBackend
import com.ralrofen.TestMedia
import com.ralrofen.common.R
import com.ralrofen.common.event.SelectedMutablePhotoEvent
import com.ralrofen.common.router.go
import com.ralrofen.libs.gallery.entity.AssetEntity
import com.ralrofen.libs.utils.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Opens the screen [route] leads to, as the router starts it. */
fun open(route: String, params: Postcard.() -> Unit = {}): Activity {
    // The router only records the start under Robolectric, so the activity is built from the
    // recorded intent.
    go(route, params = params)
    val app = shadowOf(RuntimeEnvironment.getApplication())
    TestBackend.idleUntil { app.peekNextStartedActivity() != null }
    // nextStartedActivity takes the intent off the recorded queue.
    return start(app.nextStartedActivity)
}

@Suppress("UNCHECKED_CAST")
fun start(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/** Lays the list out and clicks its item at [position]. */
fun RecyclerView.clickItem(position: Int) {
    // Rows exist only after a measure and layout. 4000 pixels of height gives room to lay out more
    // rows, and findViewHolderForAdapterPosition returns null for a row that is not laid out.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/**
 * Depth-first search for the first TextView whose text matches exactly. It returns null if none
 * does.
 */
fun View.withText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** Picks images [positions] of the first album ("All") in a picker screen, then taps Done. */
fun pick(activity: Activity, vararg positions: Int) {
    val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
    // Item 0 is the first album. Tapping it opens that album's images.
    TestBackend.idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
    recycler.clickItem(0)
    // Waits until the grid has every requested position. positions.max() throws if no positions
    // are given.
    TestBackend.idleUntil { (recycler.adapter?.itemCount ?: 0) > positions.max() }
    positions.forEach { recycler.clickItem(it) }
    // The !! fails the test if no view reads "DONE".
    activity.window.decorView.withText("DONE")!!.performClick()
}

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Collects every selection event, so single() can also catch a duplicate post.
     */
    private val events = ArrayList<SelectedMutablePhotoEvent>()

    @Subscribe
    fun onEvent(event: SelectedMutablePhotoEvent) {
        events += event
    }

    @After
    fun unregister() = EventBusHelper.unregister(this)

    @Test
    fun addPhotoHandsTheChoiceBackWithItsPhotoType() {
        // Reversed so that path index i matches picker position i, as the assertion expects.
        val paths = TestMedia.images(3).reversed()
        EventBusHelper.register(this)
        val picker = open("/common/addPhoto") {
            withBoolean("support_mutable", true)
            // The photo type passes through unchanged into the event.
            withInt("photo_type", 900)
            withInt("max_selected_size", 4)
        }
        pick(picker, 0, 2)
        assertEquals(900, events.single().photoType)
        // The event carries the picked photos in tap order, by true path.
        assertEquals(listOf(paths[0], paths[2]), events.single().photos.map { it.truePath })
    }

    @Test
    fun pickerStopsAtMaxSelectedSize() {
        TestMedia.images(3)
        EventBusHelper.register(this)
        val picker = open("/common/addPhoto") {
            withBoolean("support_mutable", true)
            withInt("max_selected_size", 2)
        }
        // The third tap goes past the limit of 2 and is refused.
        pick(picker, 0, 1, 2)
        assertEquals(2, events.single().photos.size)
        // The toast fills the limit into the no_more_than_max string.
        assertEquals(app.getString(R.string.no_more_than_max, 2), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun galleryReturnsTheSelectedAssets() {
        val newest = TestMedia.images(2).last()
        val gallery = open("/common/gallery") {
            withInt("max_selected_size", 1)
            withIntegerArrayList("select_type", arrayListOf(1))
        }
        // The gallery starts the folder screen for a result. Robolectric records the request
        // without running it.
        val forResult = shadowOf(gallery).nextStartedActivityForResult
        val folder = start(forResult.intent)
        pick(folder, 0)
        // The folder's result code and intent are delivered back to the gallery by hand.
        shadowOf(gallery).receiveResult(forResult.intent, shadowOf(folder).resultCode, shadowOf(folder).resultIntent)
        val assets = shadowOf(gallery).resultIntent.getParcelableArrayListExtra<AssetEntity>("selected_assets")!!
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
        // The newest image, the last one TestMedia made, is the one picked at position 0.
        assertEquals(listOf(newest), assets.map { it.path })
    }
}
