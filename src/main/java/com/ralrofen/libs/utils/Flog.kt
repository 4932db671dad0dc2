package com.ralrofen.libs.utils

import android.util.Log

/** Log shorthand; messages without a tag go under "Flog". */
object Flog {
    private const val TAG = "Flog"

    fun d(msg: Any?) = Log.d(TAG, msg.toString())

    fun d(tag: String?, msg: Any?) = Log.d(tag ?: TAG, msg.toString())

    fun e(msg: Any?) = Log.e(TAG, msg.toString())

    fun e(tag: String?, msg: Any?) = Log.e(tag ?: TAG, msg.toString())

    fun v(msg: Any?) = Log.v(TAG, msg.toString())
}
