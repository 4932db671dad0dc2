package com.ralrofen.profile

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.manager.SearchListUserProfileManager
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.goProfile
import com.ralrofen.discover.Browse
import com.ralrofen.discover.Browse.signUp
import com.ralrofen.discover.Browse.waitFor
import com.ralrofen.user.activity.UserProfileActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Opens the card goProfile started and waits until it shows [name]. */
fun openCard(name: String): UserProfileActivity {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    val card = Robolectric.buildActivity(UserProfileActivity::class.java, intent).setup().get()
    waitFor { Browse.layout(card.window.decorView); name in texts(card.window.decorView) }
    return card
}

/** Every text shown under [view]. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @After
    fun signOut() = UserManager.getInstance().signOut()

    @Test
    fun profileShowsFromGoProfileAndPagesThroughBrowseAndClosesWhenDraggedDown() {
        val ann = signUp("username" to "Ann", "about" to "Hiking and tea")
        val bea = signUp("username" to "Bea")
        Browse.signIn(signUp("username" to "Me"), "any")
        goProfile(userId = ann.userId)
        assertTrue("Hiking and tea" in texts(openCard("Ann").window.decorView))

        SearchListUserProfileManager.getInstance().listUserEntities.value = listOf(ListUserEntity(ann.userId), ListUserEntity(bea.userId))
        goProfile(index = 0, from = "Browse")
        val card = openCard("Ann")
        card.findViewById<View>(com.ralrofen.user.R.id.ivRight).performClick()
        waitFor { Browse.layout(card.window.decorView); "Bea" in texts(card.window.decorView) }

        val root = card.findViewById<View>(com.ralrofen.user.R.id.clRoot)
        fun touch(action: Int, y: Float) = root.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 500f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 600f)
        touch(MotionEvent.ACTION_MOVE, 700f)
        touch(MotionEvent.ACTION_MOVE, 1500f)
        touch(MotionEvent.ACTION_UP, 1500f)
        waitFor { card.isFinishing }
    }
}
