/*
 * Drives the app-center screens under Robolectric against TestBackend and checks each user action
 * on screen, in the backend's centerLists state or through a direct ApiService call. Most tests
 * sign up one user who creates content through the API, then sign up a second user who finds it
 * and acts on it; the later signUp is the user acting on screen. Lists fill asynchronously, so
 * each step waits with TestBackend.idleUntil on adapter data or server state before tapping a row.
 * Texts end in System.nanoTime so matching by content finds this test's post among any others on
 * the server.
 */
package com.ralrofen.appcenter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.UserManager
import com.ralrofen.discover.Browse
import com.ralrofen.module_center.R
import com.ralrofen.module_center.datinggallery.DatingGalleryActivity
import com.ralrofen.module_center.help.DetailHelpCenterActivity
import com.ralrofen.module_center.mycareer.MyCareerStoriesActivity
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.latestDialog
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.user.activity.EditProfileActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertNotNull
import com.ralrofen.module_center.firstdateidea.FirstDateIdeaActivity
import com.ralrofen.payment.activity.MMPaymentActivity
import com.ralrofen.common.data.FirstDateIdeaFilterManage
import com.ralrofen.common.data.entity.FilterEntity
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.module_center.help.HelpCenterActivity
import com.ralrofen.setting.await
import com.ralrofen.common.net.ApiService
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppCenterTest {
    /**
     * Runs after each test so no session carries into the next test's signUp.
     */
    @After
    fun signOut() = UserManager.getInstance().signOut()

    /** Starts the screen the last navigation asked for. */
    private fun <T : android.app.Activity> started(type: Class<T>): T {
        // nextStartedActivity pops the intent, so each call consumes one navigation; a second call
        // for a single tap finds no intent.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        // Building from the captured intent gives the new screen the extras the previous screen
        // put in.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * The list id comes from the common module's resources, not from module_center's R.
     */
    private fun list(screen: android.app.Activity) = screen.findViewById<RecyclerView>(com.ralrofen.common.R.id.rv_list)

    @Test
    fun galleryImageIsDownloadedToTheAlbum() {
        signUp()
        val url = Browse.uploadPhoto().url
        val screen = Robolectric.buildActivity(DatingGalleryActivity::class.java).setup().get()
        val rows = list(screen)
        // The uploaded photo shows only after the gallery loads from the backend, so the tap waits
        // until the adapter data holds its url.
        TestBackend.idleUntil { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.contains(url) }
        // Row positions run one past the data index here: if url is at data index 0, the tapped
        // row is 1.
        val at = (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.indexOf(url) + 1
        rows.row(at).findViewById<View>(R.id.tv_download).performClick()
        // The download is judged only by the toast text it shows.
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "Downloaded successfully" }
    }

    @Test
    fun helpCenterPostIsLikedAndCommented() {
        val author = signUp()
        val help = "Looking for advice on moving to a new city and meeting people there ${System.nanoTime()}"
        await(ApiService.api.updateUserHelpCenter(mapOf("help" to help)))
        val me = signUp()
        val screen = Robolectric.buildActivity(HelpCenterActivity::class.java).setup().get()
        // The author's post is found by its unique text once the list has loaded it.
        TestBackend.idleUntil { screen.adapter.data.any { it.help == help } }
        val row = screen.recyclerView.row(screen.adapter.data.indexOfFirst { it.help == help })
        row.findViewById<View>(R.id.ic_like).performClick()
        // helpLikes is keyed by the post author's user and holds the users who liked that post;
        // the wait passes once the author's entry lists me.
        val likes = TestBackend.server.centerLists.helpLikes
        TestBackend.idleUntil { likes.entries.any { (u, l) -> u.userId == author.userId && l.any { it.userId == me.userId } } }
        row.findViewById<View>(R.id.ic_comment).performClick()
        // The comment button must open DetailHelpCenterActivity; started checks that and builds it
        // from the intent.
        val detail = started(DetailHelpCenterActivity::class.java)
        detail.findViewById<TextView>(R.id.et_comment).text = "Try the local meetups"
        detail.findViewById<View>(R.id.tv_post).performClick()
        // The title shows the comment count, so "1 COMMENTS" means the posted comment came back.
        TestBackend.idleUntil { detail.findViewById<TextView>(R.id.tv_comment_title).text.toString() == "1 COMMENTS" }
        // Reading through the API shows the stored content, and single() fails if more than one
        // comment was saved for the author.
        assertEquals("Try the local meetups", await(ApiService.api.getHelpCenterComment(20, 1, author.userId)).first!!.single().content)
    }

    /**
     * The author posts an idea and a second user signs up to view it. The filter is set before the
     * screen is built so its first load already uses gender 1 and the newest sort. userId is
     * compared as a string because the item's id is converted with toString.
     */
    private fun ideaScreen(content: String): FirstDateIdeaActivity {
        val author = signUp()
        await(ApiService.api.updateFirstIdea(mapOf("firstDate[content]" to content, "firstDate[place]" to "Old harbour")))
        signUp()
        FirstDateIdeaFilterManage.instance.firstDateFilterEntity = FilterEntity(gender = 1, filterSortEntity = FilterSortTypeEntity("Most Recent", "newest"))
        val screen = Robolectric.buildActivity(FirstDateIdeaActivity::class.java).setup().get()
        TestBackend.idleUntil { screen.adapter.data.any { it.userId.toString() == author.userId } }
        return screen
    }

    @Test
    fun firstDateIdeaIsLiked() {
        val content = "A picnic by the lake at sunset ${System.nanoTime()}"
        val screen = ideaScreen(content)
        val at = screen.adapter.data.indexOfFirst { it.content == content }
        screen.recyclerView.row(at).findViewById<View>(R.id.iv_like).performClick()
        // The idea is read from the backend so the wait can watch its likes list.
        val idea = TestBackend.server.centerLists.ideas.values.first { it.content == content }
        // The liker is the second user ideaScreen left signed in.
        TestBackend.idleUntil { idea.likes.any { it.userId == UserManager.getInstance().user!!.userId } }
    }

    @Test
    fun myFirstDateIdeaIsAddedAndListed() {
        signUp()
        val screen = Robolectric.buildActivity(FirstDateIdeaActivity::class.java).setup().get()
        // Most Recent lists the ideas of every gender.
        screen.tvSort.performClick()
        // The sort choices live in the latest popup window, not in the activity's own views.
        val sorts = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(com.ralrofen.common.R.id.rvSortBy)
        sorts.row((sorts.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.indexOfFirst { (it as FilterSortTypeEntity).key == "Most Recent" }).performClick()
        screen.findViewById<View>(R.id.tv_add).performClick()
        // Adding an idea must open EditProfileActivity; the idea is then typed into the latest
        // dialog.
        started(EditProfileActivity::class.java)
        val idea = "Pottery class, then tacos from the night market ${System.nanoTime()}"
        latestDialog.findViewById<CountCheckEditText>(com.ralrofen.common.R.id.ce_text).editText.setText(idea)
        latestDialog.findViewById<View>(com.ralrofen.common.R.id.btnDone).performClick()
        // The list is refreshed only after the backend holds the idea, so the refresh fetches it.
        TestBackend.idleUntil { TestBackend.server.centerLists.ideas.values.any { it.content == idea } }
        screen.findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
        // With the newest sort picked above, the new idea must head the list.
        Browse.waitFor { screen.adapter.data.firstOrNull()?.content == idea }
    }

    @Test
    fun freeUsersGoldSortGoesToUpgrade() {
        val screen = ideaScreen("Coffee and a walk through the market ${System.nanoTime()}")
        screen.tvSort.performClick()
        val rows = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(com.ralrofen.common.R.id.rvSortBy)
        // The first sort entry flagged needGold is tapped by the fresh, non-paying user ideaScreen
        // signed in.
        val gold = (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.indexOfFirst { (it as FilterSortTypeEntity).needGold }
        rows.row(gold).performClick()
        // Instead of re-sorting, the tap must start MMPaymentActivity.
        assertEquals(MMPaymentActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    /**
     * Saves one career entry with the given job name and a fixed start date.
     */
    private fun story(name: String) = await(ApiService.api.saveVitae(mapOf("experience[jobName]" to name, "experience[jobStartDate]" to "2020-05")))

    private fun careerScreen(userId: String): RecyclerView {
        // The screen shows the stories of the user passed in "profile_user_id", which may differ
        // from the signed-in user.
        val intent = android.content.Intent().putExtra("profile_user_id", userId)
        val screen = Robolectric.buildActivity(MyCareerStoriesActivity::class.java, intent).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.storiesRv)
        // Returns only once the list has at least one item.
        TestBackend.idleUntil { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.isNotEmpty() }
        return rows
    }

    @Test
    fun myCareerStoryIsDeleted() {
        val me = signUp()
        // Chef is saved before Baker.
        story("Chef"); story("Baker")
        careerScreen(me.userId).row(0).findViewById<View>(R.id.ivMore).performClick()
        clickInDialog("DELETE")
        clickInDialog("Yes")
        // Only Baker is left among this user's vitae, which shows the deleted row 0 held Chef, the
        // first one saved.
        TestBackend.idleUntil { TestBackend.server.centerLists.vitae.values.filter { it.first.userId == me.userId }.map { it.second["jobName"] } == listOf("Baker") }
    }

    @Test
    fun anotherUsersCareerStoryCannotBeEdited() {
        val author = signUp()
        story("Pilot")
        // Taken right after the author's save, as the id of the Pilot story.
        val id = TestBackend.server.centerLists.vitae.keys.last()
        signUp()
        // The viewer is not the author, so the row's menu button is hidden.
        assertEquals(View.INVISIBLE, careerScreen(author.userId).row(0).findViewById<View>(R.id.ivMore).visibility)
        // Updating another user's story through the API returns an error, the second of the pair.
        assertNotNull(await(ApiService.api.updateVitae(mapOf("experience[id]" to id, "experience[jobName]" to "Captain"))).second)
        // The stored job name must still be Pilot after the refused update.
        assertEquals("Pilot", TestBackend.server.centerLists.vitae[id]!!.second["jobName"])
    }
}
