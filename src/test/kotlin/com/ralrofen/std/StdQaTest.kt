/*
 * Covers the STD question-and-answer screens. Questions and answers are created through
 * ApiService, STDActivity is searched for this test's tag, and StdDetailsActivity is opened by
 * question id. The server's std records are then read to check likes, answers and flags. The tag
 * is appended to every question title, so searching by it narrows the shared server's questions to
 * this test instance's.
 */
package com.ralrofen.std

import android.app.Application
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrofen.TestBackend
import com.ralrofen.TestBackend.idleUntil
import com.ralrofen.common.net.ApiService
import com.ralrofen.module_center.R
import com.ralrofen.module_center.std.STDActivity
import com.ralrofen.module_center.std.StdDetailsActivity
import com.ralrofen.module_center.std.SubmitAnonymousQuestionsActivity
import com.ralrofen.photos.start
import com.ralrofen.setting.await
import com.ralrofen.setting.clickInDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StdQaTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val std get() = TestBackend.server.std
    /**
     * One tag per test instance, since JUnit makes a new instance for each test method.
     */
    private val tag = "t${System.nanoTime()}"

    /** Asks through the API; answers the question id. */
    private fun ask(title: String, typeId: String) =
        await(ApiService.api.stdAddQuestion("$title $tag", "", "1", "0", typeId)).first!!.result.toString()

    /**
     * Opens the detail screen with question_id in its starting intent.
     */
    private fun details(id: String) = Robolectric.buildActivity(StdDetailsActivity::class.java,
        Intent(app, StdDetailsActivity::class.java).putExtra("question_id", id)).setup().get()

    /** The question list searched for this test's questions. */
    private fun searchedList(rows: Int): Pair<STDActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(STDActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.dataList)
        // The empty view counts as an item while the first page is on its way: wait for its rows.
        idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        // Typing the tag is followed by a click on iv_search. The wait then needs exactly [rows]
        // items.
        screen.findViewById<EditText>(R.id.searchInput).setText(tag)
        screen.findViewById<android.view.View>(R.id.iv_search).performClick()
        idleUntil { list.adapter!!.itemCount == rows }
        return screen to list
    }

    @Test
    fun searchLikeAndOpenAQuestion() {
        signUp()
        ask("How long does an outbreak last?", "1")
        // hpv is asked second but expected in row 0, so the list is expected to show the newest
        // question first.
        val hpv = ask("Can HPV clear up on its own?", "2")
        val (_, list) = searchedList(2)
        list.row(0).findViewById<TextView>(R.id.tvHeart).performClick()
        // The heart text must turn to "1", and the server must hold one like for hpv.
        idleUntil { list.row(0).findViewById<TextView>(R.id.tvHeart).text == "1" }
        assertEquals(1, std.questions.first { it.id == hpv }.likes.size)
        list.row(0).performClick()
        // The row's click must start StdDetailsActivity with hpv's id as question_id.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(StdDetailsActivity::class.java.name, next.component?.className)
        assertEquals(hpv, next.getStringExtra("question_id"))
    }

    @Test
    fun askAnonymouslyThenTheQuestionOpens() {
        signUp()
        val screen = Robolectric.buildActivity(SubmitAnonymousQuestionsActivity::class.java).setup().get()
        val save = screen.findViewById<android.view.View>(R.id.saveBtn)
        // The type picker, id currentPassword, is waited for before its content view is clicked.
        idleUntil { screen.findViewById<android.view.View>(R.id.currentPassword).isShown }
        screen.findViewById<com.ralrofen.common.widget.DownArrowItem>(R.id.currentPassword).getLLContentView().performClick()
        clickInDialog("HIV")
        screen.findViewById<EditText>(R.id.questionInput).setText("Is PrEP enough on its own? $tag")
        assertTrue(save.isEnabled)
        // After notifyTip is clicked, the question must be stored with mailNotify false, aiReply
        // true and the type name "HIV".
        screen.findViewById<android.view.View>(R.id.notifyTip).performClick()
        save.performClick()
        idleUntil { screen.isFinishing }
        val q = std.questions.last()
        assertEquals("HIV" to false, q.type.second to q.mailNotify)
        assertTrue(q.aiReply)
        // Saving also starts the question's detail screen, which must show the stored title.
        val opened = start(shadowOf(app).nextStartedActivity) as StdDetailsActivity
        idleUntil { opened.findViewById<TextView>(R.id.questionTitle).text == q.title }
    }

    @Test
    fun answerLikeDeleteAndFilterByType() {
        signUp()
        val herpes = ask("How long does an outbreak last?", "1")
        ask("Can HPV clear up on its own?", "2")
        // The first user's list screen is kept open and is checked again at the end.
        val (list, _) = searchedList(2)
        // The answer, like and delete below are done as a second user.
        signUp()
        val screen = details(herpes)
        val answers = screen.findViewById<RecyclerView>(R.id.commentRv)
        // Type id "1" must show as "Herpes".
        idleUntil { screen.findViewById<TextView>(R.id.stdType).text == "Herpes" }
        screen.findViewById<EditText>(R.id.stdCommentInput).setText("About two weeks, ask your doctor")
        screen.findViewById<android.view.View>(R.id.saveBtn).performClick()
        idleUntil { answers.adapter!!.itemCount == 1 }
        answers.row(0).findViewById<TextView>(R.id.tvHeart).performClick()
        idleUntil { std.answers.last().likes.size == 1 }
        // The answer is this user's own, so deleteComment is clicked and confirmed with "YES".
        // Afterwards the server must hold no answers to herpes.
        answers.row(0).findViewById<android.view.View>(R.id.deleteComment).performClick()
        clickInDialog("YES")
        idleUntil { answers.adapter!!.itemCount == 0 }
        assertTrue(std.answers.none { it.question.id == herpes })
        // The type opens the list filtered by it.
        screen.findViewById<TextView>(R.id.stdType).performClick()
        // Clicking the type finishes the details screen, and the list screen opened earlier must
        // show only the herpes question.
        assertTrue(screen.isFinishing)
        val rows = list.findViewById<RecyclerView>(R.id.dataList)
        idleUntil { rows.adapter!!.itemCount == 1 }
        assertEquals(herpes, (rows.adapter as com.ralrofen.module_center.std.StdQuestionAdapter).data[0].questionId)
    }

    @Test
    fun deletingSomeoneElsesAnswerIsRefused() {
        signUp()
        val id = ask("Should my partner get tested too?", "6")
        await(ApiService.api.stdAddAnswer(id, "Yes, both of you", "0"))
        signUp()
        val answers = details(id).findViewById<RecyclerView>(R.id.commentRv)
        idleUntil { answers.adapter!!.itemCount == 1 }
        // For another user's answer the delete button is hidden. A direct stdDeleteAnswer gets a
        // non-null second value from await, and the answer stays on the server.
        assertFalse(answers.row(0).findViewById<android.view.View>(R.id.deleteComment).isShown)
        val answerId = std.answers.last().id
        assertNotNull(await(ApiService.api.stdDeleteAnswer(answerId)).second)
        assertTrue(std.answers.any { it.id == answerId })
    }
}
