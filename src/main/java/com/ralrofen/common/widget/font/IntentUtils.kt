package com.ralrofen.common.widget.font

import android.app.Activity
import android.content.Context
import android.content.Intent

object IntentUtils {
    /** Starts target; finish also closes the calling activity. */
    fun toActivity(context: Context, target: Class<*>, finish: Boolean) {
        context.startActivity(Intent(context, target))
        if (finish) (context as? Activity)?.finish()
    }
}
