/*
 * Caches values by key in a memory map and, for Serializable values, in one file per key under
 * cacheDir/cache_manager written with Java serialization. get reads memory first and falls back to
 * the file, keeping what it read. put, get and remove are synchronized on the instance.
 */
package com.ralrofen.libs.cache

import com.ralrofen.libs.BaseApplication
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.URLEncoder

/**
 * Key-value cache kept in memory and, for Serializable values, in the app's cache folder, so it
 * outlives the process.
 */
class CacheManager private constructor() {
    private val memory = HashMap<String, Any?>()
    /**
     * Created on first use, which needs BaseApplication.gContext already set.
     */
    private val dir: File by lazy { File(BaseApplication.gContext.cacheDir, "cache_manager").apply { mkdirs() } }

    /**
     * The key is URL-encoded so any key is one valid file name, e.g. "a/b" becomes "a%2Fb".
     */
    private fun file(key: String) = File(dir, URLEncoder.encode(key, "UTF-8"))

    @Synchronized
    fun put(key: String, value: Any?) {
        memory[key] = value
        val file = file(key)
        // A non-Serializable value, null included, stays in memory only. Its old file is deleted
        // so a later process cannot read a stale value.
        if (value !is Serializable) {
            file.delete()
            return
        }
        // A failed write leaves no partial file behind.
        runCatching { ObjectOutputStream(file.outputStream()).use { it.writeObject(value) } }.onFailure { file.delete() }
    }

    @Synchronized
    fun get(key: String): Any? {
        // containsKey lets a stored null return without touching disk.
        if (memory.containsKey(key)) return memory[key]
        val file = file(key)
        if (!file.exists()) return null
        // An unreadable file gives null, which is then cached in memory too.
        return runCatching { ObjectInputStream(file.inputStream()).use { it.readObject() } }.getOrNull()
            .also { memory[key] = it }
    }

    @Synchronized
    fun remove(key: String) {
        memory.remove(key)
        file(key).delete()
    }

    companion object {
        @get:JvmName("instance")
        val instance = CacheManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
