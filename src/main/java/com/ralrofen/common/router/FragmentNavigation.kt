/*
 * Routes a fragment's request through ARouter's route table, then starts the screen with the
 * fragment's own startActivityForResult.
 */
package com.ralrofen.common.router

import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.ralrofen.common.R
import com.ralrofen.common.util.ToastUtils

/** Starts the screen of postcard for a result delivered to this fragment's onActivityResult. */
fun Fragment.fragmentNavigation(postcard: Postcard, requestCode: Int) {
    try {
        // This fills in the postcard's destination class from the registered routes. It throws
        // NoRouteFoundException for an unknown path.
        LogisticsCenter.completion(postcard)
    } catch (e: NoRouteFoundException) {
        ToastUtils.textToast(R.string.route_not_found)
        // The toast is the only report of an unknown route; nothing is started.
        return
    }
    // Extras set on the postcard are copied into the Intent.
    @Suppress("DEPRECATION")
    startActivityForResult(Intent(requireContext(), postcard.destination).putExtras(postcard.extras), requestCode)
}
