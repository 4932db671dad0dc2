package com.ralrofen.moment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.TestBackend
import com.ralrofen.common.data.entity.TimeLineEntity
import com.ralrofen.common.net.ApiService
import com.ralrofen.setting.await
import com.ralrofen.setting.row
import org.robolectric.Robolectric

/** What the moments tests share: moments posted through the API, a feed page shown in a plain host. */
object Moments {
    fun post(content: String, tag: String = ""): TimeLineEntity = await(ApiService.api.postTimeline(content, "", tag)).first!!

    fun <F : Fragment> show(fragment: F): F {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    fun list(page: Fragment): RecyclerView = page.requireView().findViewById(R.id.rv_list)

    /** The texts of the rows once the list holds count of them. */
    fun texts(page: Fragment, count: Int, id: Int = R.id.tvContent): List<String> {
        TestBackend.idleUntil { list(page).adapter!!.itemCount == count && (list(page).adapter!!.itemCount == 0 || list(page).row(0).findViewById<View>(id) != null) }
        return (0 until count).map { list(page).row(it).findViewById<TextView>(id).text.toString() }
    }
}
