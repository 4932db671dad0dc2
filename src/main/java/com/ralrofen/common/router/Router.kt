package com.ralrofen.common.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.utils.Flog

/**
 * Opens the screen registered under route. params (also passed as invoke or as a trailing lambda)
 * fills the extras; callback runs once the screen is started.
 */
fun go(
    route: String,
    context: Context? = null,
    callback: (() -> Unit)? = null,
    params: (Postcard.() -> Unit)? = null,
    invoke: (Postcard.() -> Unit)? = null,
): Any? {
    val postcard = ARouter.getInstance().build(route)
    params?.invoke(postcard)
    invoke?.invoke(postcard)
    // The current application when no context is given (ARouter keeps the first one it saw).
    return postcard.navigation(context ?: BaseApplication.gContext, navCallback(callback))
}

/** Runs callback once the screen is started; a route nothing is registered under is reported. */
private fun navCallback(callback: (() -> Unit)?) = object : NavCallback() {
    override fun onArrival(postcard: Postcard) {
        callback?.invoke()
    }

    override fun onLost(postcard: Postcard) {
        Flog.e("no screen for route ${postcard.path}")
        ToastUtils.textToast(R.string.route_not_found)
    }
}

/** Starts the screen under route for a result. */
fun go(route: String, activity: Activity, requestCode: Int, params: (Postcard.() -> Unit)? = null) {
    val postcard = ARouter.getInstance().build(route)
    params?.invoke(postcard)
    postcard.navigation(activity, requestCode, navCallback(null))
}

fun String.go(context: Context? = null, params: (Postcard.() -> Unit)? = null): Any? = go(this, context, params = params)

fun Postcard.with(block: Postcard.() -> Unit): Postcard = apply(block)

/** Opens a user's profile; the entry point is passed on under PAGE_FROM. */
fun goProfile(
    user: ListUserEntity? = null,
    userId: String? = null,
    from: String = "",
    index: Int = -1,
    ref: String = "", entrance: String = "", sourcePage: String = "", source: String = "",
    type: String = "", fromPage: String = "",
    profId: String? = null, authorId: String? = null,
) {
    val id = userId ?: profId ?: authorId ?: user?.userId
    val pageFrom = listOf(from, ref, entrance, sourcePage, source, type, fromPage).firstOrNull { it.isNotEmpty() }.orEmpty()
    go(CompUser.UserProfile.PATH) {
        if (id != null) withString(CompUser.UserProfile.PROFILE_USER_ID, id)
        if (user != null) withSerializable(CompUser.UserProfile.PROFILE_LIST_USER_ENTITY, user)
        if (index >= 0) withInt(CompUser.UserProfile.PROFILE_IN_LIST_INDEX, index)
        withString(CompUser.UserProfile.PAGE_FROM, pageFrom)
    }
}

/** Opens the premium payment screen; banner picks the feature shown first, from the entry point. */
fun goUpgrade(
    banner: String = "",
    from: String = "",
    authority: String = "", payEntrySource: String = "", type: String = "", direction: String = "",
    pageEntrance: String = "", source: String = "", pageStatus: String = "", autoFilter: String = "",
    params: (Postcard.() -> Unit)? = null,
) {
    val openFrom = listOf(from, authority, payEntrySource, type, direction, pageEntrance, pageStatus, autoFilter)
        .firstOrNull { it.isNotEmpty() }.orEmpty()
    go(CompPayment.MMPayment.PATH) {
        withString(CompPayment.Payment.PAYMENT_BANNER_TYPE, banner.ifEmpty { source })
        withString(CompPayment.Payment.PAYMENT_OPEN_FROM, openFrom)
        params?.invoke(this)
    }
}

/** Opens url in the phone's browser; title is what the page is about. */
@JvmName("jumpPhoneBrowserFrom")
fun Context.jumpPhoneBrowser(url: String, title: String? = null) = jumpPhoneBrowser(this, url, title)

fun jumpPhoneBrowser(context: Context, url: String, title: String? = null) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
