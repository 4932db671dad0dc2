package com.ralrofen.libs.utils.json

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtil {
    private val gson = Gson()

    fun toJson(src: Any?): String = gson.toJson(src)

    fun <T> fromJson(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)

    /** Re-reads [src] (a JSON string, or an object) as a [clazz]. */
    fun <T> convert(src: Any?, clazz: Class<T>): T = fromJson(src as? String ?: toJson(src), clazz)
}
