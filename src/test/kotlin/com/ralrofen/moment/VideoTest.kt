/*
 * Exercises MomentVideoActivity, which takes the moment as JSON under "key_moment_entity" and a
 * start position under "key_video_progress". A viewer other than the author plays the video from
 * the given progress, likes it and opens comments. Another viewer blocks the author through the
 * toolbar menu, and the author deletes their own video. Outcomes are read from the test backend's
 * stored moments and blocks.
 */
package com.ralrofen.moment

import android.content.Intent
import android.view.View
import cn.jzvd.Jzvd
import com.ralrofen.TestBackend
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.widget.jzvd.MsJzvdStd
import com.ralrofen.discover.Browse
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.moment.ui.detail.MomentVideoActivity
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.signUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    /**
     * Both getters re-read on each use, so they always reflect the current backend state.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val server get() = TestBackend.server.moments.moments

    /**
     * Builds the screen directly from an intent carrying the serialized moment. Progress defaults
     * to 0, the start.
     */
    private fun watch(moment: TimeLineEntity, progress: Long = 0) = Robolectric.buildActivity(MomentVideoActivity::class.java,
        Intent(app, MomentVideoActivity::class.java).putExtra("key_moment_entity", JsonUtil.toJson(moment)).putExtra("key_video_progress", progress)).setup().get()

    @Test
    fun othersVideoPlaysFromItsProgressIsLikedAndCommented() {
        signUp()
        val moment = Moments.postVideo()
        // The second sign-up makes the viewer someone other than the author.
        signUp()
        val screen = watch(moment, 5000)
        val player = screen.findViewById<MsJzvdStd>(R.id.videoView)
        TestBackend.idleUntil { player.state == Jzvd.STATE_PLAYING }
        // Playback must start at or past the requested progress of 5000.
        assertTrue(player.mediaInterface.currentPosition >= 5000)
        screen.findViewById<View>(R.id.ivLike).performClick()
        TestBackend.idleUntil { server.first { it.id == moment.timelineId }.likers.size == 1 }
        Browse.screenOrStandIn("/moment/momentDetail")
        screen.findViewById<View>(R.id.ivComment).performClick()
        // The comment tap starts an activity that carries the moment's id under "moment_id".
        assertEquals(moment.timelineId, shadowOf(app).nextStartedActivity.getStringExtra("moment_id"))
    }

    @Test
    fun othersVideoIsBlocked() {
        val author = signUp()
        val moment = Moments.postVideo()
        val me = signUp()
        val screen = watch(moment)
        // The first view in the toolbar's right container opens the menu that holds the block
        // choice.
        screen.toolbar.mRightContainer.getChildAt(0).performClick()
        clickInDialog(app.getString(com.ralrofen.common.R.string.label_block))
        // The follow-up dialog is answered with btn_no, and the test still expects the block to go
        // through and the screen to close.
        latestDialog.findViewById<View>(com.ralrofen.common.R.id.btn_no).performClick()
        TestBackend.idleUntil { screen.isFinishing }
        // Blocks are stored as (blocker, blocked) user id pairs.
        assertTrue(me.userId to author.userId in TestBackend.server.likes.blocks)
    }

    @Test
    fun myVideoIsDeleted() {
        signUp()
        val moment = Moments.postVideo()
        val screen = watch(moment)
        screen.delete()
        TestBackend.idleUntil { screen.isFinishing }
        // Deleting marks the moment as deleted. It stays in the server list, since first{} still
        // finds it.
        assertTrue(server.first { it.id == moment.timelineId }.deleted)
    }
}
