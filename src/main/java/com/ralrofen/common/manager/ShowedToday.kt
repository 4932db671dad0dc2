package com.ralrofen.common.manager

import com.ralrofen.common.util.SharedPreferenceUtil
import java.time.LocalDate

/** Whether the prompt under key was shown today; mark = true records it as shown now. */
fun showedToday(key: String, mark: Boolean = false): Boolean {
    val today = LocalDate.now().toString()
    if (mark) SharedPreferenceUtil.put(key, today)
    return SharedPreferenceUtil.get(key, "") == today
}
