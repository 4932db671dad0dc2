package com.ralrofen.common.util

import android.content.Context

/** The app lock pattern the user saved, if any. */
class LockPatternUtils(private val context: Context) {
    fun savedPatternExists() = SharedPreferenceUtil.get(KEY_LOCK_PATTERN, "").isNotEmpty()

    companion object {
        const val KEY_LOCK_PATTERN = "key_lock_pattern"
    }
}
