package com.ralrofen.common.extend

/** The text, or the fallback when it is null. */
fun String?.defaultStr(default: String = ""): String = this ?: default

/** The support account's name shown as the app's name. */
fun String.support2AppName(): String = if (equals("support", true)) com.ralrofen.libs.extend.string(com.ralrofen.common.R.string.app_name) else this
