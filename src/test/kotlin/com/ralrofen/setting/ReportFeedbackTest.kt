/*
 * Tests reporting another user's moment and sending feedback. openReport signs up the user to be
 * reported and then the reporter, opens the report screen for the first, and waits until three
 * reasons are listed. Each report test then picks a reason or skips it and presses report. The
 * feedback test starts from the tips dialog hosted on a feedback screen and follows the activity
 * that the dialog starts.
 */
package com.ralrofen.setting

import android.app.Application
import android.content.Intent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.R
import com.ralrofen.common.dialog.FeedbackDialog
import com.ralrofen.setting.activity.FeedbackActivity
import com.ralrofen.setting.activity.ReportFeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportFeedbackTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** The report screen for another user's moment, once its reasons are listed. */
    private fun openReport(): ReportFeedbackActivity {
        // The account made second acts as the reporter, which the block test reads back from
        // UserManager.
        val other = signUp()
        signUp()
        val intent = Intent(app, ReportFeedbackActivity::class.java)
            .putExtra("user_id", other.userId).putExtra("type_report", "6").putExtra("moment_id", "12")
        return Robolectric.buildActivity(ReportFeedbackActivity::class.java, intent).setup().get().also { a ->
            TestBackend.idleUntil { a.findViewById<RecyclerView>(R.id.rv_reasons).adapter!!.itemCount == 3 }
        }
    }

    @Test
    fun reportWithAReasonIsSent() {
        val screen = openReport()
        // withText both confirms that row 1 shows Spam and returns the view that is clicked.
        screen.findViewById<RecyclerView>(R.id.rv_reasons).row(1).withText("Spam").performClick()
        screen.findViewById<android.view.View>(R.id.btn_report).performClick()
        TestBackend.idleUntil { screen.isFinishing }
        assertEquals(app.getString(R.string.report_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reportThatAlsoBlocksBlocksTheUser() {
        val screen = openReport()
        screen.findViewById<RecyclerView>(R.id.rv_reasons).row(0).performClick()
        screen.findViewById<android.view.View>(R.id.cb_block).performClick()
        screen.findViewById<android.view.View>(R.id.btn_report).performClick()
        TestBackend.idleUntil { screen.isFinishing }
        val me = com.ralrofen.common.manager.UserManager.getInstance().user!!.userId
        // The block is looked up in the backend's block list as the pair of reporter and reported
        // user.
        assertTrue(me to screen.intent.getStringExtra("user_id")!! in TestBackend.server.likes.blocks)
    }

    @Test
    fun reportWithoutAReasonIsRefused() {
        val screen = openReport()
        screen.findViewById<android.view.View>(R.id.btn_report).performClick()
        // This is checked without any wait, so the refusal and its toast must happen during the
        // click itself.
        assertEquals(app.getString(R.string.report_choose_reason), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun feedbackFromTheTipsDialogIsSent() {
        signUp()
        val host = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // The tips dialog needs an activity to show on, so a feedback screen is built only to host
        // it.
        FeedbackDialog(host).apply { show() }.findViewById<android.view.View>(R.id.btn_feedback).performClick()
        TestBackend.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, started.component?.className)
        // The started intent is built into a second feedback screen, where the text is entered and
        // submitted.
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java, started).setup().get()
        screen.findViewById<EditText>(R.id.et_feedback_content).setText("Love the app")
        screen.findViewById<android.view.View>(R.id.btn_feedback_submit).performClick()
        TestBackend.idleUntil { screen.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast() == app.getString(R.string.feedback_success))
    }
}
