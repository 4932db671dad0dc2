/*
 * Checks the discreet icon picker. One row opens no dialog at all. Another row, once confirmed,
 * enables its launcher alias and disables the default alias through the package manager.
 */
package com.ralrofen.setting

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.module_center.R
import com.ralrofen.module_center.discreet.DiscreetIconsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DiscreetIconsTest {
    @Test
    fun freeIconReplacesTheLauncherIconAndGoldOnesAreNotOffered() {
        signUp()
        val screen = Robolectric.buildActivity(DiscreetIconsActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv_discreet_icons)
        rv.row(8).performClick()
        // Row 8 raises no dialog, so nothing can be applied from it.
        assertNull(ShadowDialog.getLatestDialog())

        rv.row(3).performClick()
        clickInDialog("Yes")
        // Reads the enabled setting of each alias under the com.ralrofen.app package; row 3 is
        // expected to switch on DiscreetIcon3.
        fun state(alias: String) = screen.packageManager.getComponentEnabledSetting(ComponentName(screen, "com.ralrofen.app.$alias"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("DiscreetIcon3"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("DiscreetDefault"))
    }
}
