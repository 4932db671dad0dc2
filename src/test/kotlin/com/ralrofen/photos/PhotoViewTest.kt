/*
 * Tests three photo screens opened through the router with the open helper. The photo browser
 * pages the given photos from an index. The caption screen edits a caption in a dialog and posts
 * it as an AddCaptionEvent when Upload is tapped. MosaicDialog, hosted on the browser screen,
 * paints over a bitmap under a synthetic drag and hands a changed copy to its callback. Caption
 * results are caught by this test registered on the EventBus.
 */
package com.ralrofen.photos

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ralrofen.common.activity.photo.AddCaptionActivity
import com.ralrofen.common.event.AddCaptionEvent
import com.ralrofen.libs.utils.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.TestBackend
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.widget.clip.MosaicDialog
import com.ralrofen.common.widget.clip.MosaicView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class PhotoViewTest {
    /**
     * Only the count and order of these entries and the first url are used.
     */
    private val photos = arrayListOf(PhotoEntity("http://127.0.0.1/a.png"), PhotoEntity("http://127.0.0.1/b.png"), PhotoEntity("http://127.0.0.1/c.png"))

    @Test
    fun photoBrowserPagesThePhotosFromTheGivenIndex() {
        val browser = open("/common/photoBrowser") {
            withSerializable("photos", photos)
            withInt("index", 1)
        }
        // The pager is the first child of the content view.
        val pager = browser.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager2
        assertEquals(3, pager.adapter!!.itemCount)
        // Index 1 opens the pager on the second photo.
        assertEquals(1, pager.currentItem)
    }

    /**
     * Stays null until an AddCaptionEvent arrives.
     */
    private var caption: String? = null

    @Subscribe
    fun onCaption(event: AddCaptionEvent) {
        caption = event.caption
    }

    @Test
    fun captionIsWrittenAndPosted() {
        EventBusHelper.register(this)
        val screen = open("/common/addCaption") { withString(AddCaptionActivity.PHOTO_URL, photos[0].url) }
        screen.findViewById<View>(R.id.btn_edit_caption).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Saving "Sunny\n\n\nday " shows "Sunny\nday". The run of blank lines collapses to one
        // line break and the trailing space is dropped.
        dialog.findViewById<EditText>(R.id.edit_caption).setText("Sunny\n\n\nday ")
        dialog.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("Sunny\nday", screen.findViewById<TextView>(R.id.captionText).text.toString())
        screen.window.decorView.withText("Upload")!!.performClick()
        // The event must already have been delivered during the click, since unregistering comes
        // before the assertion.
        EventBusHelper.unregister(this)
        assertEquals("Sunny\nday", caption)
    }

    @Test
    fun aCaptionClearedBeforeUploadIsNotPosted() {
        EventBusHelper.register(this)
        val screen = open("/common/addCaption") { withString(AddCaptionActivity.PHOTO_URL, photos[0].url) }
        screen.findViewById<View>(R.id.btn_edit_caption).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.edit_caption).setText("Sunny") }.findViewById<View>(R.id.tv_save).performClick()
        // Tapping the shown caption opens the edit dialog again.
        screen.findViewById<View>(R.id.captionText).performClick()
        // The text is cleared and the dialog dismissed without saving. The test expects no caption
        // to be posted after that.
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.edit_caption).setText("") }.dismiss()
        screen.window.decorView.withText("Upload")!!.performClick()
        EventBusHelper.unregister(this)
        // orEmpty accepts both no event (null) and an empty caption.
        assertEquals("", caption.orEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mosaicPaintsOverThePhotoAndReturnsIt() {
        val source = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
        // A red and blue checkerboard, so any painted block changes pixels.
        for (x in 0 until 96) for (y in 0 until 96) source.setPixel(x, y, if ((x + y) % 2 == 0) Color.RED else Color.BLUE)
        var result: Bitmap? = null
        // The browser screen serves only as an AppCompatActivity to host the dialog fragment.
        val host = open("/common/photoBrowser") { withSerializable("photos", photos) } as AppCompatActivity
        val dialog = MosaicDialog.newInstance().setBitmap(source).setMosaicCallback { result = it }
        dialog.show(host.supportFragmentManager)
        // The dialog's view is created asynchronously after show.
        TestBackend.idleUntil { dialog.view != null }
        val view = dialog.requireView()
        // Measured and laid out by hand at 960x1200, so the mosaic view has a size for the touch
        // coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 960, 1200)
        val mosaic = view.findViewById<MosaicView>(R.id.mosaic_view)
        val t = SystemClock.uptimeMillis()
        // A horizontal stroke along the middle of the view, from x 100 to 500.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_UP to 500f).forEach { (action, x) ->
            mosaic.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, mosaic.height / 2f, 0))
        }
        // The undo button is fully opaque once a stroke exists.
        assertEquals(1f, view.findViewById<View>(R.id.iv_revoke).alpha)
        view.findViewById<View>(R.id.upload).performClick()
        // The callback's bitmap must differ from the source.
        assertFalse(result!!.sameAs(source))
    }
}
