package com.ralrofen.libs.utils.json

import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtil {
    private val gson = Gson()

    fun toJson(src: Any?, type: Type? = null): String = if (type == null) gson.toJson(src) else gson.toJson(src, type)

    /** Reads [json] (JSON text, or an object converted through its JSON) as a [clazz]. */
    fun <T> fromJson(json: Any?, clazz: Class<T>): T = fromJson(json, clazz as Type)

    fun <T> fromJson(json: Any?, type: Type): T = gson.fromJson(json as? String ?: toJson(json), type)

    fun <T> convert(src: Any?, clazz: Class<T>): T = fromJson(src, clazz)
}
