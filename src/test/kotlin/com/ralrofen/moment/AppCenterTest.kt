/*
 * Drives the moments tab of the app-center screen against the test backend. Two moments are
 * posted, the older one gets two likes from other accounts, and the feed order is checked before
 * and after a sort is chosen in the filter popup. The first load shows the newest moment on top.
 * Picking row 1 of the sort popup stores sort value "2" in the shared MomentFilterManager, and the
 * feed reloads with the liked moment first.
 */
package com.ralrofen.moment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.MomentFilterManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.manager.UserManager
import com.ralrofen.moment.center.AppCenterMomentActivity
import com.ralrofen.moment.ui.merge.AllFragment
import com.ralrofen.setting.await
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppCenterTest {
    @Test
    fun sortPopupOfTheMomentsTabReordersTheFeed() {
        val author = signUp()
        // The liked moment is posted first, so only its like count can lift it above "newest".
        val liked = Moments.post("liked twice")
        Moments.post("newest")
        // Each pass signs up another account and likes as that account, so the moment ends with
        // two likes from users other than its author.
        repeat(2) {
            signUp()
            await(ApiService.api.likeTimeline(liked.timelineId))
        }
        // The author is set back as the signed-in user before the screen opens.
        UserManager.getInstance().setUser(author)
        val screen = Robolectric.buildActivity(AppCenterMomentActivity::class.java).setup().get()
        // The feed is the AllFragment that the activity adds itself.
        val page = screen.supportFragmentManager.fragments.first { it is AllFragment }
        assertEquals("newest", Moments.texts(page, 1)[0])
        screen.findViewById<View>(R.id.indicatorViewFilter).performClick()
        val sorts = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(com.ralrofen.common.R.id.rvSortBy)
        sorts.row(1).performClick()
        assertEquals("2", MomentFilterManager.instance.momentFilerEntity.sortTypeEntity.value)
        // The reload after a sort change is asynchronous, so the check polls until the top row
        // changes.
        TestBackend.idleUntil { Moments.texts(page, 1)[0] == "liked twice" }
    }
}
