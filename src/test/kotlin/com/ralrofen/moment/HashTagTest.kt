/*
 * Checks that HashTagMomentActivity, opened with a tag id and a title, lists only moments posted
 * with that tag. Three moments are posted: one with the tag, one with none, and one with the next
 * tag value. The AllFragment inside the screen must list just the first.
 */
package com.ralrofen.moment

import android.content.Intent
import com.ralrofen.moment.ui.merge.AllFragment
import com.ralrofen.moment.ui.tag.HashTagMomentActivity
import com.ralrofen.setting.signUp
import com.ralrofen.setting.withText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HashTagTest {
    @Test
    fun hashtagFeedShowsOnlyThatTagsMoments() {
        signUp()
        // The tag comes from the clock, so it changes between runs. tag + 1 gives a neighbouring
        // value that must not match.
        val tag = System.nanoTime() % 1_000_000_000
        Moments.post("tagged", tag = "$tag")
        Moments.post("untagged")
        Moments.post("other tag", tag = "${tag + 1}")
        val intent = Intent(RuntimeEnvironment.getApplication(), HashTagMomentActivity::class.java)
            .putExtra("moment/hashTagMoments/title", "#sunset").putExtra("moment/hashTagMoments/id", tag)
        val screen = Robolectric.buildActivity(HashTagMomentActivity::class.java, intent).setup().get()
        screen.window.decorView.withText("#sunset")
        val page = screen.supportFragmentManager.fragments.first { it is AllFragment }
        assertEquals(listOf("tagged"), Moments.texts(page, 1))
        // The count check adds that no other row follows "tagged".
        assertEquals(1, Moments.list(page).adapter!!.itemCount)
    }
}
