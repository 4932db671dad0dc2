package com.ralrofen.libs.glideTransform

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** A transformation identified by [key], which holds its class and arguments (cache key, equality). */
abstract class KeyedTransformation(private val key: String) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(key.toByteArray(CHARSET))

    override fun equals(other: Any?) = other is KeyedTransformation && other.key == key

    override fun hashCode() = key.hashCode()
}
