package com.ralrofen.setting

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.ralrofen.TestBackend
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.exception.ApiException
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import io.reactivex.Flowable
import org.robolectric.shadows.ShadowDialog

/** Runs a request against the backend stand-in; answers the data or the error. */
fun <T> await(call: Flowable<HttpResult<T>>): Pair<T?, ApiException?> {
    var result: Pair<T?, ApiException?>? = null
    call.compose(RxUtil.ioMain()).subscribe(HttpResultSubscriber(null, { result = it to null }, { result = null to it }))
    TestBackend.idleUntil { result != null }
    return result!!
}

/** Signs up a new user through the API and signs them in on the app. */
fun signUp(password: String = "secret1"): UserEntity {
    TestBackend.server
    val email = "u${System.nanoTime()}@example.org"
    val user = await(ApiService.api.register(mapOf("user[email]" to email, "user[password]" to password), "")).first!!
    UserManager.getInstance().setUser(user)
    return user
}

fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() }?.toList() ?: emptyList())

fun View.withText(text: String): View = all().first { it is TextView && it.isShown && it.text.toString() == text }

val latestDialog: Dialog get() = ShadowDialog.getLatestDialog()

/** Clicks the shown view with this text in the latest dialog. */
fun clickInDialog(text: String) {
    latestDialog.window!!.decorView.withText(text).performClick()
}

/** Lays the list out and answers the row view at position. */
fun androidx.recyclerview.widget.RecyclerView.row(position: Int): View {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(position)!!.itemView
}
