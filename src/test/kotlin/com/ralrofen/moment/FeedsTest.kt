/*
 * Tests the feed fragments against the test backend: switching sort order through
 * MomentFilterManager, loading the next page by pulling up, keeping video and luxury feeds to
 * their own kind, and the like button's instant count and its rollback. Each test signs up a fresh
 * user and posts through Moments. It then shows a fragment in a plain host, with that user's id
 * under "key_profile_id". Finally it polls with TestBackend.idleUntil until the list has settled.
 */
package com.ralrofen.moment

import android.widget.TextView
import androidx.core.os.bundleOf
import com.ralrofen.TestBackend
import com.ralrofen.discover.Browse
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ralrofen.common.data.MomentFilterManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.moment.ui.merge.AllFragment
import com.ralrofen.moment.ui.merge.LuxuryFragment
import com.ralrofen.moment.ui.merge.MomentAdapter
import com.ralrofen.moment.ui.merge.VideoFragment
import com.ralrofen.setting.await
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedsTest {
    @Test
    fun allMomentsNewestFirstThenMostLiked() {
        val me = signUp()
        val first = Moments.post("first")
        Moments.post("second")
        await(ApiService.api.likeTimeline(first.timelineId))
        // Sort entry 0 is set before the page opens so that its first load uses it. The assertion
        // expects newest first.
        MomentFilterManager.instance.apply { momentFilerEntity = momentFilerEntity.apply { sortTypeEntity = momentSortList[0] } }
        val page = Moments.show(AllFragment().apply { arguments = bundleOf("key_profile_id" to me.userId.toInt()) })
        assertEquals(listOf("second", "first"), Moments.texts(page, 2))
        // Changing the shared filter entity does not reload the page by itself. Only the refresh
        // call on the next line does.
        MomentFilterManager.instance.apply { momentFilerEntity = momentFilerEntity.apply { sortTypeEntity = momentSortList[1] } }
        page.refresh()
        // The wait is on isRequesting rather than on row texts, because the old rows already pass
        // a count check.
        TestBackend.idleUntil { !page.isRequesting }
        // Under entry 1, "first", the only liked moment, comes first.
        assertEquals(listOf("first", "second"), Moments.texts(page, 2))
    }

    @Test
    fun pullingUpLoadsTheNextPage() {
        val me = signUp()
        // 31 moments are one more than the first page of 30 the test waits for below.
        repeat(31) { Moments.post("moment $it") }
        val page = Moments.show(AllFragment().apply { arguments = bundleOf("key_profile_id" to me.userId.toInt()) })
        val rows = Moments.list(page).adapter as MomentAdapter
        TestBackend.idleUntil { rows.data.size == 30 }
        page.requireView().findViewById<SmartRefreshLayout>(R.id.srl_content).autoLoadMore()
        // autoLoadMore requests the next page. The one extra row is the oldest post, "moment 0",
        // appended at index 30.
        Browse.waitFor { rows.data.size == 31 }
        assertEquals("moment 0", rows.data[30].timelineDes)
    }

    @Test
    fun videoAndLuxuryFeedsShowTheirOwnKind() {
        val me = signUp()
        Moments.post("text only")
        // postVideo posts "my clip" with an uploaded file. The luxury post goes through its own
        // API call.
        Moments.postVideo()
        await(ApiService.api.postLuxury("my house", "", "", ""))
        val mine = bundleOf("key_profile_id" to me.userId.toInt())
        val videos = Moments.show(VideoFragment().apply { arguments = mine })
        val luxury = Moments.show(LuxuryFragment().apply { arguments = mine })
        assertEquals(listOf("my clip"), Moments.texts(videos, 1))
        assertEquals(listOf("my house"), Moments.texts(luxury, 1))
        // Each feed holds exactly one row, so the text-only moment and the other kind are both
        // kept out.
        assertEquals(listOf(1, 1), listOf(videos, luxury).map { Moments.list(it).adapter!!.itemCount })
    }

    @Test
    fun likeShowsAtOnceAndIsStored() {
        val me = signUp()
        val moment = Moments.post("like me")
        val page = Moments.show(AllFragment().apply { arguments = bundleOf("key_profile_id" to me.userId.toInt()) })
        // Called only to wait until the first row is bound before row(0) is read.
        Moments.texts(page, 1)
        val row = Moments.list(page).row(0)
        row.findViewById<android.view.View>(R.id.ivLike).performClick()
        // The count is read right after the click with no waiting, so it must change before the
        // server answers.
        assertEquals("1", Moments.list(page).row(0).findViewById<TextView>(R.id.tv_like_count).text)
        // The like is then stored. One liker means only the signed-in user liked it.
        TestBackend.idleUntil { TestBackend.server.moments.moments.first { it.id == moment.timelineId }.likers.size == 1 }
    }

    @Test
    fun failedLikeIsRolledBack() {
        val me = signUp()
        val moment = Moments.post("soon gone")
        val page = Moments.show(AllFragment().apply { arguments = bundleOf("key_profile_id" to me.userId.toInt()) })
        Moments.texts(page, 1)
        // The moment is deleted on the server while the row still shows it, so the like request
        // fails.
        await(ApiService.api.deleteTimeline(moment.timelineId))
        Moments.list(page).row(0).findViewById<android.view.View>(R.id.ivLike).performClick()
        // The count that went up on the click goes back to "0" once the failure arrives.
        TestBackend.idleUntil { Moments.list(page).row(0).findViewById<TextView>(R.id.tv_like_count).text == "0" }
    }
}
