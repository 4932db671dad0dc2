/*
 * Takes the tendency quiz through its screens and checks the result each set of answers gives and
 * where the result buttons lead. takeQuiz builds the quiz activity, waits for its three question
 * pages and taps start. For each page it lays out the window until that page is first visible,
 * taps the chosen answer and then next. Once the quiz finishes, it builds the result screen from
 * the intent the quiz started. Picks 0, 1 and 2, used on every question, each give a different
 * result text.
 */
package com.ralrofen.user

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralrofen.common.manager.PageManger
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.router.CompUser
import com.ralrofen.discover.Browse
import com.ralrofen.discover.Browse.waitFor
import com.ralrofen.main.MainTabActivity
import com.ralrofen.setting.signUp
import com.ralrofen.user.activity.BisexualTendencyQuestionActivity
import com.ralrofen.user.activity.BisexualTendencyQuestionResultActivity
import com.ralrofen.user.view.QuestionView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TendencyQuizTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun signOut() {
        // Also needed because the start dating button changes mainPage, which would otherwise
        // carry into later tests.
        PageManger.getInstance().mainPage.value = "/discover/tabDiscover" // the page other tests open the main tabs on
        UserManager.getInstance().signOut()
    }

    /** Takes the quiz on its screens, picking answer [pick] of every question; answers the result screen. */
    private fun takeQuiz(pick: Int): BisexualTendencyQuestionResultActivity {
        val quiz = Robolectric.buildActivity(BisexualTendencyQuestionActivity::class.java).setup().get()
        val pages = quiz.findViewById<RecyclerView>(com.ralrofen.common.R.id.rvContent)
        // The loop below walks exactly this many pages.
        waitFor { pages.adapter!!.itemCount == 3 }
        quiz.findViewById<TextView>(R.id.startBtn).performClick()
        // Answers start at child 1 of the QuestionView, so pick is offset by one, e.g. pick 2 taps
        // child 3.
        for (i in 0 until 3) {
            waitFor {
                // Layout is forced on every poll so the scroll to the next page lands and the
                // first visible position updates.
                Browse.layout(quiz.window.decorView)
                (pages.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition() == i
            }
            (pages.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<QuestionView>(R.id.questionView).getChildAt(1 + pick)).performClick()
            quiz.findViewById<TextView>(com.ralrofen.common.R.id.nextBtn).performClick()
        }
        // The quiz finishes itself after next is tapped on the third page.
        waitFor { quiz.isFinishing }
        // Built from the intent the quiz started, so the result screen gets whatever extras the
        // quiz passed.
        val result = Robolectric.buildActivity(BisexualTendencyQuestionResultActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The result text fills in after the screen is set up, so waiting avoids reading an empty
        // view.
        waitFor { result.findViewById<TextView>(R.id.resultTv).text.isNotEmpty() }
        return result
    }

    private fun BisexualTendencyQuestionResultActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theQuizScoresTheAnswersAndStartDatingOpensSpark() {
        val me = signUp()
        val result = takeQuiz(pick = 2)
        assertEquals("You are bisexual", result.text(R.id.resultTv))
        assertEquals("Start dating", result.text(R.id.nextBtn))
        result.findViewById<TextView>(R.id.nextBtn).performClick()
        assertEquals(MainTabActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The target tab travels through PageManger's main page and sub page, not through the
        // checked intent.
        assertEquals("/discover/tabDiscover" to "/spark/spark", PageManger.getInstance().mainPage.value to PageManger.getInstance().subPage.value)
        Browse.screenOrStandIn(CompUser.UserProfile.PATH)
        // This button starts the profile screen of the signed-in user, as the next assertion
        // shows.
        result.findViewById<TextView>(R.id.returnHome).performClick()
        assertEquals(me.userId, shadowOf(app).nextStartedActivity.getStringExtra(CompUser.UserProfile.PROFILE_USER_ID))
    }

    @Test
    fun tryingAgainChangesTheResultAndShareYourFeelingsOpensTheAppCenterOnItsFirstTab() {
        signUp()
        val first = takeQuiz(pick = 1)
        assertEquals("You are still questioning", first.text(R.id.resultTv))
        // Try again starts a new quiz activity; takeQuiz then builds and runs its own.
        first.findViewById<TextView>(R.id.btnTryAgain).performClick()
        assertEquals(BisexualTendencyQuestionActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        val second = takeQuiz(pick = 0)
        assertEquals("You are mostly straight", second.text(R.id.resultTv))
        assertEquals("Share your feelings", second.text(R.id.nextBtn))
        second.findViewById<TextView>(R.id.nextBtn).performClick()
        // Built from the started intent, so its extras decide which tab and pager page the main
        // screen shows.
        val main = Robolectric.buildActivity(MainTabActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val page = main.supportFragmentManager.findFragmentByTag("/tabAppCenter/appCenter")
        assertTrue(page!!.isVisible)
        assertEquals(0, page.requireView().findViewById<ViewPager2>(com.ralrofen.module_center.R.id.vp).currentItem)
    }
}
