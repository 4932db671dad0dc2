package com.ralrofen.appcenter

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.entity.FilterSortTypeEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.view.CountCheckEditText
import com.ralrofen.module_center.R
import com.ralrofen.module_center.body.KeepBodyShapeActivity
import com.ralrofen.module_center.body.KeepBodyShapeFilter
import com.ralrofen.module_center.careerlist.BusinessCareerActivity
import com.ralrofen.sign.activity.SplashActivity
import com.ralrofen.setting.clickInDialog
import com.ralrofen.module_center.morestory.DetailMoreInfoActivity
import com.ralrofen.module_center.morestory.MoreInfoListAdapter
import com.ralrofen.module_center.morestory.MoreInfoStoryActivity
import com.ralrofen.setting.await
import com.ralrofen.setting.row
import com.ralrofen.setting.signUp
import com.ralrofen.setting.withText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreInfoTest {
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    private fun stories() = await(ApiService.api.getMoreInfoList("bodyShapeStory", "", "newest", 20, 1)).first!!

    @Test
    fun voteCommentAndWriteMyBodyShapeStory() {
        val ann = signUp()
        await(ApiService.api.updateMoreInfo(mapOf("categoryName" to "bodyShapeStory", "moreInfoData[content]" to "ann runs daily")))
        val me = signUp()
        KeepBodyShapeFilter().saveFilter(FilterSortTypeEntity("Newest", "newest"))
        val screen = Robolectric.buildActivity(KeepBodyShapeActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_list)
        val adapter = list.adapter as MoreInfoListAdapter
        TestBackend.idleUntil { adapter.data.any { it.userId == ann.userId } }
        val row = list.row(adapter.data.indexOfFirst { it.userId == ann.userId })
        row.findViewById<View>(R.id.iv_like).performClick()
        TestBackend.idleUntil { stories().first { it.userId == ann.userId }.voteCnt == 1 }
        row.performClick()
        val detail = Robolectric.buildActivity(DetailMoreInfoActivity::class.java, app.nextStartedActivity).setup().get()
        detail.findViewById<EditText>(R.id.et_comment).setText("well done")
        detail.findViewById<View>(R.id.tv_post).performClick()
        TestBackend.idleUntil { stories().first { it.userId == ann.userId }.comments.map { it.content } == listOf("well done") }
        screen.findViewById<View>(R.id.tv_add).performClick()
        val write = Robolectric.buildActivity(MoreInfoStoryActivity::class.java, app.nextStartedActivity).setup().get()
        // The occupation and category rows belong to the business story only.
        assertEquals(listOf(false, false), listOf(R.id.ll_occupation, R.id.ll_category).map { write.findViewById<View>(it).isShown })
        val text = "I lift weights and walk every day. ".repeat(6)
        write.findViewById<CountCheckEditText>(R.id.ce_text).editText.setText(text)
        write.window.decorView.withText("Save").performClick()
        TestBackend.idleUntil { stories().firstOrNull { it.userId == me.userId }?.content == text }
        assertEquals(1, stories().first { it.userId == ann.userId }.voteCnt)
    }

    @Test
    fun careerStoryIsSavedWithTheOccupationPicked() {
        val me = signUp()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestBackend.idleUntil { app.nextStartedActivity != null }
        Robolectric.buildActivity(BusinessCareerActivity::class.java).setup().get().findViewById<View>(R.id.tv_add).performClick()
        val write = Robolectric.buildActivity(MoreInfoStoryActivity::class.java, app.nextStartedActivity).setup().get()
        write.findViewById<CountCheckEditText>(R.id.ce_text).editText.setText("I opened a bakery after ten years in offices. ".repeat(5))
        write.findViewById<View>(R.id.ll_occupation).performClick()
        clickInDialog("Chef")
        write.window.decorView.withText("Save").performClick()
        TestBackend.idleUntil { TestBackend.server.accounts.users[me.userId]!!.more["businessStory"]?.get("smallerContent") == "Chef" }
    }
}
