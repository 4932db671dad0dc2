/*
 * Builds SplashActivity against the stub backend and checks the screen it starts next:
 * MainTabActivity, with the splash finishing, when a user with an access token is stored, and
 * RegisterActivity when none is.
 */
package com.ralrofen

import android.app.Application
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.main.MainTabActivity
import com.ralrofen.sign.activity.RegisterActivity
import com.ralrofen.sign.activity.SplashActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun backend() {
        TestBackend.server
    }

    /**
     * Clears the user a test stored so the next test starts signed out.
     */
    @After
    fun signOut() = UserManager.getInstance().signOut()

    @Test
    fun signedInUserLandsOnMainTabs() {
        // Stored before the splash is built so its start-up sees a signed-in user.
        UserManager.getInstance().setUser(UserEntity(userId = "7").apply { accessToken = "t" })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // peek only waits for the start to happen; nextStartedActivity then takes that intent off
        // the queue for the check.
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(MainTabActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun newUserIsSentToSignUp() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(RegisterActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
