package com.ralrofen.common.manager

import com.ralrofen.common.util.DateUtils
import com.ralrofen.common.util.SharedPreferenceUtil

/** Whether key was marked today; set marks it now. */
fun showedToday(key: String, set: Boolean = false): Boolean {
    if (set) SharedPreferenceUtil.put(key, System.currentTimeMillis())
    return DateUtils.isToday(SharedPreferenceUtil.get(key, 0L))
}
