/*
 * Checks that a chosen font size is stored and applied. The size slider is set and confirmed, the
 * value is saved to SPUtils, and the app restarts at the splash screen. An activity built
 * afterwards then reports the stored value as its font scale.
 */
package com.ralrofen.setting

import android.app.Application
import com.blankj.utilcode.util.SPUtils
import com.ralrofen.common.widget.font.FontSizeView
import com.ralrofen.setting.activity.FeedbackActivity
import com.ralrofen.setting.activity.FontSizeSetActivity
import com.ralrofen.sign.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FontSizeTest {
    @Test
    fun chosenSizeIsSavedAndUsedAfterTheRestart() {
        val screen = Robolectric.buildActivity(FontSizeSetActivity::class.java).setup().get()
        // Position 3 is expected to save a scale of 1.25. Comparing the floats exactly works
        // because 1.25 is exactly representable.
        screen.findViewById<FontSizeView>(R.id.fsv_font_size).progress = 3
        screen.toolbar.withText("Done").performClick()
        clickInDialog("Yes")

        assertEquals(1.25f, SPUtils.getInstance().getFloat("FONT_USER_SET_CONFIG"))
        assertTrue(screen.isFinishing)
        val app: Application = RuntimeEnvironment.getApplication()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // Any activity built after the save is expected to carry the scale, and FeedbackActivity
        // serves to show it.
        val next = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        assertEquals(1.25f, next.resources.configuration.fontScale)
    }
}
