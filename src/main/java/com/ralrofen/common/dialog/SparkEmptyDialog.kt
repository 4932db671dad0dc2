package com.ralrofen.common.dialog

import android.app.AlertDialog
import android.content.Context
import com.ralrofen.common.R
import com.ralrofen.common.util.SharedPreferenceUtil
import com.ralrofen.libs.extend.string

/** Nobody found nearby: searching anywhere stores the wider scope, then onSearch searches again. */
class SparkEmptyDialog(context: Context, onSearch: () -> Unit) : AlertDialog(context) {
    init {
        setMessage(string(R.string.spark_no_result))
        setButton(BUTTON_POSITIVE, string(R.string.spark_search_anywhere)) { _, _ ->
            SharedPreferenceUtil.put("key_distance_spark_empty", 2L)
            onSearch()
        }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> }
    }
}
