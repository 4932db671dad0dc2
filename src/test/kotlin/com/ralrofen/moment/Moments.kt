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
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.robolectric.Robolectric
import java.io.File

/** What the moments tests share: moments posted through the API, a feed page shown in a plain host. */
object Moments {
    fun post(content: String, tag: String = "", attachIds: String = ""): TimeLineEntity = await(ApiService.api.postTimeline(content, attachIds, tag)).first!!

    /** A moment of the signed-in user with an uploaded video. */
    fun postVideo(): TimeLineEntity {
        val file = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        val part = MultipartBody.Part.createFormData("file", "clip.mp4", file.asRequestBody("video/mp4".toMediaType()))
        return post("my clip", attachIds = await(ApiService.api.uploadFile(listOf(part))).first!![0].attachId)
    }

    fun <F : Fragment> show(fragment: F): F {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    fun list(page: Fragment): RecyclerView = page.requireView().findViewById(R.id.rv_list)

    /** The texts of the first count rows, once the list shows them. */
    fun texts(page: Fragment, count: Int, id: Int = R.id.tvContent): List<String> {
        TestBackend.idleUntil { list(page).adapter!!.itemCount >= count && list(page).row(0).findViewById<View>(id) != null }
        return (0 until count).map { list(page).row(it).findViewById<TextView>(id).text.toString() }
    }
}
