package com.ralrofen.common.extend

/** The text, or the fallback when it is null. */
fun String?.defaultStr(default: String = ""): String = this ?: default
