package com.ralrofen.common.extend

/** True for a non-empty string of digits only. */
fun String.myIsDigitsOnly() = isNotEmpty() && all { it.isDigit() }
