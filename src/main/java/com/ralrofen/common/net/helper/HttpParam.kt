package com.ralrofen.common.net.helper

object HttpParam {
    /** Builds a form map from pairs; each value is sent as its text, a null one as "". */
    @JvmStatic
    fun valueOf(vararg pairs: Pair<String, Any?>): Map<String, String> =
        pairs.associate { it.first to (it.second?.toString() ?: "") }
}
