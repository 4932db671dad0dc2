/*
 * Drives the jokes screen end to end against TestBackend. Users are created and given a joke
 * through the API, then the activity is clicked through, and each effect is checked both on screen
 * and by reading the timeline back from the API. The helpers joker and jokes set up and read
 * server data through await, while sortBy opens the sort popup and taps a row chosen by a
 * predicate. Every click is followed by a TestBackend.idleUntil wait that polls until the expected
 * list or count shows up.
 */
package com.ralrofen.showoff

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.discover.Browse
import com.ralrofen.module_center.R
import com.ralrofen.module_center.joke.BisexualJokesActivity
import com.ralrofen.module_center.joke.BisexualJokesFilter
import com.ralrofen.setting.activity.ReportFeedbackActivity
import com.ralrofen.setting.await
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.chad.library.adapter.base.BaseQuickAdapter

@RunWith(RobolectricTestRunner::class)
class JokesTest {
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * signUp also makes the new user current, so the profile update that follows sets this user's
     * gender and friendlyJoke. The later waits expect the joke to appear in the timeline once this
     * update is done.
     */
    private fun joker(gender: String, joke: String) = signUp().also {
        await(ApiService.api.updateProfile(mapOf("user[gender]" to gender, "user[friendlyJoke]" to joke)))
    }

    private fun jokes() = await(ApiService.api.getTimeLines(mapOf("type" to "15"))).first!!

    @Test
    fun likeFilterPostOpenReportAndDeleteJokes() {
        val ann = joker("1", "ann's joke")
        val bea = joker("2", "bea's joke")
        val me = signUp()
        // The timeline can hold jokes from users outside this test, so every check of list content
        // below is narrowed to these three ids.
        val ours = setOf(ann.userId, bea.userId, me.userId)
        // Both setup steps happen before buildActivity, so the screen starts with these profile
        // options and a saved Most Recent filter.
        TypeConfig.instance.updateTypeConfig(await(ApiService.api.getProfileOption()).first!!)
        BisexualJokesFilter().saveFilter(FilterSortTypeEntity("Most Recent", "filter[time]"))
        val screen = Robolectric.buildActivity(BisexualJokesActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.dataList)
        fun texts() = screen.adapter.data.filter { it.userId in ours }.map { it.timelineDes }
        // Positions are looked up by user id on each call, because the adapter's data changes
        // after every filter or sort.
        fun row(u: UserEntity) = list.row(screen.adapter.data.indexOfFirst { it.userId == u.userId })
        // bea's joke was posted after ann's, so under Most Recent it comes first.
        TestBackend.idleUntil { texts() == listOf("bea's joke", "ann's joke") }
        row(ann).findViewById<View>(R.id.iv_heart).performClick()
        // The like is confirmed on the server first, and only then is the row's like count
        // expected to read 1.
        TestBackend.idleUntil { jokes().first { it.userId == ann.userId }.likedCnt == 1 }
        assertEquals("1", row(ann).findViewById<TextView>(R.id.tv_like_count).text.toString())
        // Picks the gender option whose value is 1, which is ann's gender, so bea's joke should
        // leave the list.
        sortBy(screen) { it.isGender && it.value == "1" }
        TestBackend.idleUntil { texts() == listOf("ann's joke") }
        Browse.screenOrStandIn("/moment/momentDetail")
        Browse.screenOrStandIn("/profile/userProfile")
        row(ann).findViewById<View>(R.id.iv_message).performClick()
        // nextStartedActivity removes the intent it returns, so each assertion here reads the
        // start caused by the click just before it.
        assertEquals(jokes().first { it.userId == ann.userId }.timelineId, app.nextStartedActivity.getStringExtra("key_moment_id"))
        row(ann).findViewById<View>(R.id.tv_name).performClick()
        assertEquals(ann.userId, app.nextStartedActivity.getStringExtra("profile_user_id"))
        row(ann).findViewById<View>(R.id.ib_more).performClick()
        clickInDialog("Report")
        val report = app.nextStartedActivity
        assertEquals(ReportFeedbackActivity::class.java.name to ann.userId, report.component?.className to report.getStringExtra("user_id"))
        // After this pick and the post below, the new joke is expected to be the only one from
        // these users on screen.
        sortBy(screen) { it.value == "profId" }
        screen.findViewById<View>(R.id.tv_add).performClick()
        (latestDialog.findViewById<View>(com.ralrofen.common.R.id.ce_text) as CountCheckEditText).editText.setText("my own joke")
        latestDialog.findViewById<View>(com.ralrofen.common.R.id.btnDone).performClick()
        TestBackend.idleUntil { texts() == listOf("my own joke") }
        row(me).findViewById<View>(R.id.ib_more).performClick()
        clickInDialog("Delete")
        clickInDialog("YES")
        TestBackend.idleUntil { screen.adapter.data.isEmpty() }
        // The screen's list is empty after the delete, while the server still holds ann's and
        // bea's jokes in their original order.
        assertEquals(listOf("bea's joke", "ann's joke"), jokes().filter { it.userId in ours }.map { it.timelineDes })
    }

    @Test
    fun onlyTheAuthorCanDeleteAJoke() {
        val author = joker("1", "mine")
        val id = jokes().first { it.userId == author.userId }.timelineId
        // A second user becomes current, so the delete below is sent by someone other than the
        // author.
        signUp()
        // The delete must fail with code 403 and leave the joke in place.
        assertEquals(403, await(ApiService.api.deleteTimeline(id)).second?.code)
        assertEquals(1, jokes().count { it.timelineId == id })
    }

    /** Picks a sort or filter in the sort popup. */
    private fun sortBy(screen: BisexualJokesActivity, pick: (FilterSortTypeEntity) -> Boolean) {
        screen.findViewById<View>(R.id.tv_sort).performClick()
        val rv = app.latestPopupWindow.contentView.findViewById<RecyclerView>(com.ralrofen.common.R.id.rvSortBy)
        // The popup adapter's item type is not known statically, so the cast is unchecked. If no
        // item matches, indexOfFirst returns -1, and row then fails because no holder exists at
        // that position.
        @Suppress("UNCHECKED_CAST")
        rv.row((rv.adapter as BaseQuickAdapter<FilterSortTypeEntity, *>).data.indexOfFirst(pick)).performClick()
    }
}
