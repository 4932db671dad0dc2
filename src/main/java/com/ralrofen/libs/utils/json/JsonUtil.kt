package com.ralrofen.libs.utils.json

import com.google.gson.Gson
import com.google.gson.JsonParseException
import org.json.JSONException
import java.lang.reflect.Type

object JsonUtil {
    private val gson = Gson()

    fun toJson(src: Any?, type: Type? = null): String = if (type == null) gson.toJson(src) else gson.toJson(src, type)

    /** Reads [json] (JSON text, or an object converted through its JSON) as a [clazz]. */
    fun <T> fromJson(json: Any?, clazz: Class<T>): T = fromJson(json, clazz as Type)

    /** Malformed JSON throws JSONException. */
    fun <T> fromJson(json: Any?, type: Type): T = try {
        gson.fromJson(json as? String ?: toJson(json), type)
    } catch (e: JsonParseException) {
        throw JSONException(e.message).apply { initCause(e) }
    }

    fun <T> convert(src: Any?, clazz: Class<T>): T = fromJson(src, clazz)
}
