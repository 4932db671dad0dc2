/*
 * Shows toasts on the application context, for either a String or a string resource id.
 */
package com.ralrofen.common.util

import android.widget.Toast
import com.ralrofen.libs.BaseApplication

object ToastUtils {
    const val TOAST_LEVEL_NORMAL = 0
    const val TOAST_LEVEL_SUCCESS = 1

    /** Shows text (a String or a string resource id); nothing for null or empty text. */
    @JvmStatic
    fun textToast(text: Any?, level: Int? = TOAST_LEVEL_NORMAL, toastLevel: Int = level ?: TOAST_LEVEL_NORMAL, type: Int = toastLevel) {
        val context = BaseApplication.gContext
        val message = if (text is Int) context.getString(text) else text?.toString()
        if (message.isNullOrEmpty()) return
        // Only the last of the chained level parameters counts: success is short, any other level
        // is long. When only level is given, it passes through toastLevel into type.
        Toast.makeText(context, message, if (type == TOAST_LEVEL_SUCCESS) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun messageToast(text: Any?, level: Int = TOAST_LEVEL_NORMAL) = textToast(text, level)
}
