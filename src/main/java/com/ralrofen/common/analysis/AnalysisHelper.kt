package com.ralrofen.common.analysis

import com.ralrofen.libs.utils.Flog

/** Analytics is an outside service: events go to the log. */
object AnalysisHelper {
    @JvmStatic
    @JvmOverloads
    fun logEvent(name: String, params: Map<String, Any?>? = null) {
        Flog.d("event $name ${params ?: ""}")
    }
}
