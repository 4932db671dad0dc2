/*
 * Wraps one private SharedPreferences file, named after the app_name string, with typed put, get
 * and remove calls. Each call first rewrites the key: any USER_KEY part is replaced by the current
 * user's userId, so one key string maps to a separate entry per user. The preferences object and
 * USER_KEY are created lazily on first use.
 */
package com.ralrofen.common.util

import android.content.Context
import android.content.SharedPreferences
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.BaseApplication
import com.ralrofen.libs.R

object SharedPreferenceUtil {
    private val USER_KEY by lazy { createUserKey() }
    private val FILE_NAME = BaseApplication.gContext.getString(R.string.app_name)
    private val prefs: SharedPreferences by lazy {
        BaseApplication.gContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun put(k: String, value: Any?, commit: Boolean = true) {
        // With no logged-in user the USER_KEY part is replaced by nothing rather than an id.
        val key = if (k.contains(USER_KEY)) {
            k.replace(USER_KEY, UserManager.getInstance().getUser()?.userId ?: "")
        } else k
        val editor = prefs.edit()
        // The stored type follows the runtime type of value, and anything unmatched is saved as
        // its string form.
        when (value) {
            is Int -> editor.putInt(key, value)
            is String -> editor.putString(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String?>)
            else -> editor.putString(key, "$value")
        }
        // commit writes before returning, while apply queues the write and returns at once.
        if (commit) editor.commit() else editor.apply()
    }

    fun remove(k: String) {
        val key = if (k.contains(USER_KEY)) {
            k.replace(USER_KEY, UserManager.getInstance().getUser()?.userId ?: "")
        } else k
        val editor = prefs.edit()
        editor.remove(key)
        editor.commit()
    }

    @JvmStatic
    operator fun <T> get(k: String, defaultValue: T): T {
        val key = if (k.contains(USER_KEY)) {
            k.replace(USER_KEY, UserManager.getInstance().getUser()?.userId ?: "")
        } else k
        var d: Any? = defaultValue
        try {
            // The getter is picked by the runtime type of defaultValue, so get(k, 0) reads an Int
            // and get(k, "") a String. If the stored value has another type, the exception is
            // swallowed and defaultValue is returned.
            d = when (defaultValue) {
                is Int -> prefs.getInt(key, defaultValue)
                is String -> prefs.getString(key, defaultValue)
                is Long -> prefs.getLong(key, defaultValue)
                is Boolean -> prefs.getBoolean(key, defaultValue)
                is Float -> prefs.getFloat(key, defaultValue)
                is Set<*> -> prefs.getStringSet(key, defaultValue as MutableSet<String>)
                else -> prefs.getString(key, "$defaultValue")
            }
        } catch (e: Exception) {
        }
        @Suppress("UNCHECKED_CAST")
        return d as T
    }

}
