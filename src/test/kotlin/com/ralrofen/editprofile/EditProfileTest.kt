/*
 * Robolectric tests of the profile-editing screens, run against the test backend. setUp signs up a
 * fresh user and loads the profile options. Each test then opens a screen through the router or
 * builds it directly, acts on its views, and checks two things: what the server stored for the
 * user, read through stored, and what the screen shows. Screens opened by a click are followed
 * with started, which takes the next intent the shadow application recorded and builds that
 * activity. Intents are therefore consumed one by one, in the order they were started.
 */
package com.ralrofen.editprofile

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.config.TypeConfig
import com.ralrofen.common.data.entity.TagEntity
import com.ralrofen.common.dialog.AllTagsDialog
import com.ralrofen.common.dialog.MaxTagReminderDialog
import com.ralrofen.common.manager.HelpCenterManager
import com.ralrofen.common.manager.PageManger
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.router.go
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.common.widget.FlowLayout
import com.ralrofen.main.MainTabActivity
import com.ralrofen.setting.await
import com.ralrofen.setting.latestDialog
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.setting.withText
import com.ralrofen.user.R
import com.ralrofen.user.activity.EditMyHelpCenterActivity
import com.ralrofen.user.activity.EditProfileActivity
import com.ralrofen.user.activity.FavoriteThingActivity
import com.ralrofen.user.activity.PrideMonthActivity
import com.ralrofen.user.activity.ShoreYourStoryActivity
import com.ralrofen.user.fragment.editor.MyFavoriteEditor
import com.ralrofen.user.service.UploadUserInfoService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Reads the server's stored fields for the signed-in user. It throws if nobody is signed in or
     * the server has no such account.
     */
    private val stored get() = TestBackend.server.accounts.users[UserManager.getInstance().user!!.userId]!!.fields

    @Before
    fun setUp() {
        signUp()
        // The profile options supply the labels checked below, such as Pizza, Sushi and the income
        // text, so they are loaded before any screen is built.
        TypeConfig.instance.updateTypeConfig(await(ApiService.api.getProfileOption()).first!!)
    }

    @After
    fun signOut() = UserManager.getInstance().signOut()

    /** Starts the screen the last navigation asked for. */
    private fun <T : android.app.Activity> started(type: Class<T>): T {
        // nextStartedActivity takes the intent off the queue, so each call consumes one
        // navigation. Calling it twice for one click gets the following intent, or null.
        val intent = shadowOf(app).nextStartedActivity
        // Checking the class first makes a wrong navigation fail here, instead of building an
        // activity from someone else's intent.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun editProfile(extra: String? = null): EditProfileActivity {
        // When extra is given, it is set as a true boolean on the route. For example,
        // editProfile("choose_income") opens the editor with that flag.
        go("/user/editProfile") { extra?.let { withBoolean(it, true) } }
        return started(EditProfileActivity::class.java)
    }

    /**
     * Works only on a CountCheckEditText. It writes into the inner EditText, where the screen's
     * text listeners are.
     */
    private fun View.type(text: String) = (this as CountCheckEditText).editText.setText(text)

    /** The tag views of the favourite-thing group at row. */
    private fun FavoriteThingActivity.tags(row: Int) =
        (findViewById<RecyclerView>(R.id.rv_fav_thing).row(row).findViewById<FlowLayout>(R.id.flow_fav_thing)).let { f -> (0 until f.childCount).map { f.getChildAt(it) } }

    @Test
    fun favoriteThingsPickedShowInTheEditor() {
        val edit = editProfile()
        (edit.findViewById<View>(R.id.tv_fav_thing_content).parent as View).performClick()
        // Clicking the favourite-things row starts the picker, which is consumed here.
        val pick = started(FavoriteThingActivity::class.java)
        // Taps the first two tags of the first group. The asserts below expect their ids to be
        // stored as "1,2" and their labels to show as Pizza and Sushi.
        pick.tags(0).take(2).forEach { it.findViewById<View>(R.id.lnlContent).performClick() }
        pick.window.decorView.withText("SAVE").performClick()
        // The picker finishes after saving, so waiting for isFinishing puts the asserts after the
        // save.
        TestBackend.idleUntil { pick.isFinishing }
        assertEquals("1,2", stored["favoriteThings"])
        val flow = edit.findViewById<FlowLayout>(R.id.fl_layout)
        assertEquals(listOf("Pizza", "Sushi"), (0 until flow.childCount).map { (flow.getChildAt(it) as TextView).text.toString() })
    }

    @Test
    fun anEleventhFavoriteThingIsRefused() {
        // Opens the picker straight through the router, with no editor behind it.
        go("/user/favoriteThing")
        val pick = started(FavoriteThingActivity::class.java)
        // Joins the first two groups, because the eleven taps below run past the end of the first
        // group.
        val tags = pick.tags(0) + pick.tags(1)
        tags.take(11).forEach { it.findViewById<View>(R.id.lnlContent).performClick() }
        // The eleventh tap is refused: exactly ten boxes stay checked, and the tip switches to its
        // done text.
        assertEquals(10, tags.count { it.findViewById<android.widget.CheckBox>(R.id.checkbox).isChecked })
        assertEquals(pick.getString(com.ralrofen.common.R.string.label_my_fav_things_tip_done), pick.findViewById<TextView>(R.id.tv_fav_tip).text)
    }

    @Test
    fun personalityAndMyFavoriteTextsAreSaved() {
        val edit = editProfile()
        (edit.findViewById<View>(R.id.tvPersonalityHint).parent as View).performClick()
        // latestDialog is the text dialog opened by the click above.
        latestDialog.findViewById<View>(com.ralrofen.common.R.id.ce_text).type("Calm, curious and kind")
        latestDialog.findViewById<View>(com.ralrofen.common.R.id.btnDone).performClick()
        // Waits until the server holds the text before checking the editor row.
        TestBackend.idleUntil { stored["personalityDesc"] == "Calm, curious and kind" }
        assertEquals("Calm, curious and kind", edit.findViewById<TextView>(R.id.tvPersonalityHint).text.toString())

        // This build shows favourite things instead, so the host attaches this editor itself.
        val fragment = edit.supportFragmentManager.fragments.first()
        // The editor is attached before the click below, because tv_my_fav_content is looked up in
        // the activity afterwards.
        MyFavoriteEditor(fragment).attach()
        (edit.findViewById<View>(R.id.tv_my_fav_content).parent as View).performClick()
        latestDialog.findViewById<View>(com.ralrofen.common.R.id.ce_text).type("Sunday morning markets")
        latestDialog.findViewById<View>(com.ralrofen.common.R.id.btnDone).performClick()
        // This text is stored in the account's more data, not in fields, so the wait checks that
        // it is no longer empty.
        TestBackend.idleUntil { TestBackend.server.accounts.users[UserManager.getInstance().user!!.userId]!!.more.isNotEmpty() }
        // Reads the text back through the API, so the check covers both the stored data and the
        // server's answer.
        assertEquals("Sunday morning markets", await(ApiService.api.getImpersonateProfileInfo()).first!!.userFavorites.content)
    }

    @Test
    fun incomeIsChosenFromTheProfileOptions() {
        // With this flag set, the editor opens the income choice dialog at once, and latestDialog
        // below is that dialog.
        val edit = editProfile("choose_income")
        (latestDialog as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 3, 3)
        // Item 3 of the list is expected to store "8" and show "Over 200,000".
        val income = edit.findViewById<TextView>(com.ralrofen.common.R.id.tvEditIncome)
        // The row is redrawn once the server's answer is back, after it stored the choice.
        TestBackend.idleUntil { stored["income"] == "8" && income.text.toString() == "Income: Over 200,000" }
        // Reached only after the wait above matched, so this restates the row text for a clear
        // failure message.
        assertEquals("Income: Over 200,000", income.text)
    }

    @Test
    fun helpCenterTextNeedsFiftyCharacters() {
        // With the help-center flag set, the editor starts EditMyHelpCenterActivity, which started
        // consumes and checks.
        val edit = editProfile("chosse_help_center")
        val help = started(EditMyHelpCenterActivity::class.java)
        val save = help.window.decorView.withText("SAVE")
        // Forty-nine characters, one short of the fifty in the test name, so SAVE stays disabled.
        help.findViewById<View>(R.id.et_help_center).type("a".repeat(49))
        assertFalse(save.isEnabled)
        // A text longer than fifty characters, which lets SAVE work.
        val text = "Looking for advice on moving to a new city and meeting people there."
        help.findViewById<View>(R.id.et_help_center).type(text)
        save.performClick()
        TestBackend.idleUntil { help.isFinishing }
        // The saved text is checked in three places: the manager's live data, the server through
        // the API, and the editor's help-center row.
        assertEquals(text, HelpCenterManager.instance.userHelpData.value!!.help)
        assertEquals(text, await(ApiService.api.getUserHelpCenter(UserManager.getInstance().user!!.userId)).first!!.help)
        assertTrue(edit.findViewById<TextView>(com.ralrofen.common.R.id.tvEditHelpCenter).text.contains(text))
    }

    @Test
    fun myStoryIsSentInTheBackground() {
        // Built directly, with no intent.
        val story = Robolectric.buildActivity(ShoreYourStoryActivity::class.java).setup().get()
        story.findViewById<View>(R.id.ce_text).type("I learned to ask for help.")
        story.btnDone.performClick()
        // The Done tap only records a service start. Robolectric does not run services on its own,
        // so the test builds the service itself.
        val service = shadowOf(app).nextStartedService
        assertEquals(UploadUserInfoService::class.java.name, service.component!!.className)
        // Runs one command with flags 0 and start id 1. This is what sends the story to the
        // server.
        Robolectric.buildService(UploadUserInfoService::class.java, service).create().startCommand(0, 1)
        TestBackend.idleUntil { stored["learnedFromExperience"] == "I learned to ask for help." }
    }

    @Test
    fun prideBadgeClaimPlaysOverTheMainScreen() {
        // Brings up the main tabs first, so the popup shown after the claim has a main screen to
        // show over.
        PageManger.getInstance().subPage.value = "/discover/browse"
        Robolectric.buildActivity(MainTabActivity::class.java).setup()
        val pride = Robolectric.buildActivity(PrideMonthActivity::class.java).setup().get()
        pride.findViewById<View>(R.id.tvGetBadge).performClick()
        TestBackend.idleUntil { pride.isFinishing }
        // Claiming stores "1" and leaves a popup showing.
        assertEquals("1", stored["gotPrideBadge"])
        assertTrue(shadowOf(app).latestPopupWindow.isShowing)

        // A second screen for the same user. Declining overwrites the field with "0".
        val declined = Robolectric.buildActivity(PrideMonthActivity::class.java).setup().get()
        declined.findViewById<View>(R.id.tvNotPrideForMe).performClick()
        TestBackend.idleUntil { declined.isFinishing }
        assertEquals("0", stored["gotPrideBadge"])
    }

    @Test
    fun aTagPastTheMostShowsTheReminder() {
        // Twenty-one tags with ids "1" to "21", of which the first twenty are already chosen.
        val tags = (1..21).map { TagEntity("$it", "tag$it") }.toMutableList()
        val chosen = tags.take(20).toMutableList()
        AllTagsDialog(editProfile(), 0, 1000, tags, chosen) { _, _ -> }.show()
        // Row 20 is the twenty-first tag, the only one not chosen. Tapping it must show the
        // reminder and leave chosen at 20.
        latestDialog.findViewById<RecyclerView>(com.ralrofen.common.R.id.rv_all_tags).row(20).performClick()
        assertTrue(latestDialog is MaxTagReminderDialog)
        assertEquals(20, chosen.size)
    }
}
