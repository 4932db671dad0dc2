package com.ralrofen.appcenter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.manager.UserManager
import com.ralrofen.discover.Browse
import com.ralrofen.module_center.R
import com.ralrofen.module_center.datinggallery.DatingGalleryActivity
import com.ralrofen.module_center.help.DetailHelpCenterActivity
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
    @After
    fun signOut() = UserManager.getInstance().signOut()

    /** Starts the screen the last navigation asked for. */
    private fun <T : android.app.Activity> started(type: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun list(screen: android.app.Activity) = screen.findViewById<RecyclerView>(com.ralrofen.common.R.id.rv_list)

    @Test
    fun galleryImageIsDownloadedToTheAlbum() {
        signUp()
        val url = Browse.uploadPhoto().url
        val screen = Robolectric.buildActivity(DatingGalleryActivity::class.java).setup().get()
        val rows = list(screen)
        TestBackend.idleUntil { (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.contains(url) }
        val at = (rows.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.indexOf(url) + 1
        rows.row(at).findViewById<View>(R.id.tv_download).performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "Downloaded successfully" }
    }

    @Test
    fun helpCenterPostIsLikedAndCommented() {
        val author = signUp()
        val help = "Looking for advice on moving to a new city and meeting people there ${System.nanoTime()}"
        await(ApiService.api.updateUserHelpCenter(mapOf("help" to help)))
        val me = signUp()
        val screen = Robolectric.buildActivity(HelpCenterActivity::class.java).setup().get()
        TestBackend.idleUntil { screen.adapter.data.any { it.help == help } }
        val row = screen.recyclerView.row(screen.adapter.data.indexOfFirst { it.help == help })
        row.findViewById<View>(R.id.ic_like).performClick()
        val likes = TestBackend.server.appCenter.helpLikes
        TestBackend.idleUntil { likes.entries.any { (u, l) -> u.userId == author.userId && l.any { it.userId == me.userId } } }
        row.findViewById<View>(R.id.ic_comment).performClick()
        val detail = started(DetailHelpCenterActivity::class.java)
        detail.findViewById<TextView>(R.id.et_comment).text = "Try the local meetups"
        detail.findViewById<View>(R.id.tv_post).performClick()
        TestBackend.idleUntil { detail.findViewById<TextView>(R.id.tv_comment_title).text.toString() == "1 COMMENTS" }
        assertEquals("Try the local meetups", await(ApiService.api.getHelpCenterComment(20, 1, author.userId)).first!!.single().content)
    }
}
