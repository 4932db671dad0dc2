package com.ralrofen.discover

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.TestBackend
import com.ralrofen.common.data.BrowseLocationType
import com.ralrofen.common.data.SearchFilterManager
import com.ralrofen.common.data.entity.FilterEntity
import com.ralrofen.common.data.entity.PhotoEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.PageManger
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.discover.fragment.BigSearchFragment
import com.ralrofen.main.MainTabActivity
import io.reactivex.Flowable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import com.ralrofen.common.net.result.HttpResult

/** What the browse tests share: users made by sign-up, the browse page opened from the main tabs. */
object Browse {
    init {
        TestBackend.server
    }

    fun <T> call(request: Flowable<HttpResult<T>>): T {
        var result: T? = null
        request.compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(onSuccess = { result = it }))
        TestBackend.idleUntil { result != null }
        return result!!
    }

    fun signUp(vararg fields: Pair<String, Any>): UserEntity = call(ApiService.api.register(
        mapOf("user[email]" to "b${System.nanoTime()}@example.org", "user[password]" to "secret1") + fields.associate { "user[${it.first}]" to "${it.second}" }, ""))

    /** Signs user in on this device with a browse filter of one country. */
    fun signIn(user: UserEntity, country: String) {
        UserManager.getInstance().setUser(user)
        SearchFilterManager.getInstance().searchFilterEntity = FilterEntity(locationType = BrowseLocationType.REGION, countryId = country)
    }

    /** Opens the main tabs on the browse page and waits for its first rows. */
    fun open(): Pair<MainTabActivity, BigSearchFragment> {
        PageManger.getInstance().subPage.value = "/discover/browse"
        val activity = Robolectric.buildActivity(MainTabActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.findFragmentByTag("/discover/tabDiscover")!!
            .childFragmentManager.findFragmentByTag("/discover/browse") as BigSearchFragment
        waitFor { (list(page).adapter as com.ralrofen.discover.adapter.SearchListAdapter).data.isNotEmpty() }
        return activity to page
    }

    fun list(page: BigSearchFragment): RecyclerView = page.requireView().findViewById(R.id.rv_list)

    /** The user names the list shows, in order. */
    fun names(page: BigSearchFragment) = (list(page).adapter as com.ralrofen.discover.adapter.SearchListAdapter).data.filter { !it.userId.startsWith("-") }.map { it.username }

    /** Runs the main looper, advancing its clock (animations), until done() holds. */
    fun waitFor(done: () -> Boolean) = TestBackend.idleUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        done()
    }

    /** Measures and lays out the screen as a 1080x1920 display would. */
    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
    }

    /** Taps the row at position once the list is laid out */
    fun tapRow(list: RecyclerView, position: Int) {
        waitFor {
            if (list.isLayoutRequested || list.hasPendingAdapterUpdates()) layout(list.rootView)
            list.findViewHolderForAdapterPosition(position)?.bindingAdapterPosition == position
        }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Until the issue of path registers its screen, a plain screen stands in so the started intent can be read. */
    fun screenOrStandIn(path: String) {
        if (runCatching { LogisticsCenter.completion(ARouter.getInstance().build(path)) }.isSuccess) return
        ARouter.getInstance().addRouteGroup { it[path] = RouteMeta.build(RouteType.ACTIVITY, Activity::class.java, path, path.split('/')[1], -1, Int.MIN_VALUE) }
    }

    /** A PNG image file, as the gallery would hand one over. */
    fun imageFile(): File = File.createTempFile("img", ".png", RuntimeEnvironment.getApplication().cacheDir).apply {
        outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun uploadPhoto(): PhotoEntity = call(ApiService.api.uploadPicture(listOf(
        MultipartBody.Part.createFormData("file", "me.png", imageFile().asRequestBody("image/png".toMediaType())))))[0]
}
