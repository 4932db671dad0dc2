package com.ralrofen.libs.extend

/** Result of [withData]: the block's value, or [Otherwise] when the condition was false. */
sealed class BooleanExt<out T>

object Otherwise : BooleanExt<Nothing>()

class WithData<out T>(val data: T) : BooleanExt<T>()

inline infix fun <T> Boolean.withData(block: () -> T): BooleanExt<T> = if (this) WithData(block()) else Otherwise

inline infix fun <T> BooleanExt<T>.otherwise(block: () -> T): T = when (this) {
    is Otherwise -> block()
    is WithData -> data
}

inline fun Boolean.iftrue(block: () -> Unit) {
    if (this) block()
}
