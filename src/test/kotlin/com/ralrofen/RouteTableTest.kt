/*
 * Checks the ARouter route table: a known path resolves to MainTabActivity, and go with an unknown
 * path returns null, starts no activity and shows the route_not_found toast.
 */
package com.ralrofen

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.common.R
import com.ralrofen.common.router.go
import com.ralrofen.main.MainTabActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RouteTableTest {
    /**
     * Read through a getter so each use gets the running test's application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun pathResolvesToItsScreen() {
        val postcard = ARouter.getInstance().build("/main/mainTab")
        // completion looks the path up and fills in the postcard's destination without starting
        // the screen.
        LogisticsCenter.completion(postcard)
        assertEquals(MainTabActivity::class.java, postcard.destination)
    }

    @Test
    fun unknownPathTakesTheNotFoundPath() {
        assertNull(go("/nowhere/screen"))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(R.string.route_not_found), ShadowToast.getTextOfLatestToast())
    }
}
