package com.ralrofen.libs.extend

import java.text.NumberFormat
import java.util.Locale

/** Collapses each run of [blank] (with the whitespace between them) into one [blank]. */
fun String?.replaceBlankLeaveOne(blank: String): String =
    orEmpty().replace(Regex("${Regex.escape(blank)}(\\s*${Regex.escape(blank)})+"), Regex.escapeReplacement(blank))

/** "Man" -> "Men", "Woman" -> "Women", other names get a plural "s". */
fun String.genderToPlural(): String = when {
    endsWith("man", true) -> dropLast(2) + (if (this[length - 2].isUpperCase()) "EN" else "en")
    endsWith("s", true) -> this
    else -> this + "s"
}

@JvmName("genderToPluralOf")
fun genderToPlural(value: String): String = value.genderToPlural()

/** Short count: 999, 1.2k, 3.4m. */
fun Number.formatter(): String = toLong().let {
    when {
        it < 1000 -> it.toString()
        it < 1_000_000 -> short(it / 1000.0, "k")
        else -> short(it / 1_000_000.0, "m")
    }
}

private fun short(value: Double, unit: String) =
    String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10).removeSuffix(".0") + unit

@JvmName("formatterOf")
fun formatter(count: Number): String = count.formatter()

/** Count with thousands separators: 12345 -> "12,345". */
fun Number.numThousandthDivision(): String = NumberFormat.getIntegerInstance(Locale.US).format(this)

fun String?.firstLetterUppercase(): String = orEmpty().replaceFirstChar { it.titlecase(Locale.getDefault()) }

/** Adds a time stamp query so a changed image at the same URL is loaded again. */
fun String?.appendUrlSuffix(): String {
    val url = orEmpty()
    if (url.isEmpty()) return url
    return url + (if ('?' in url) "&" else "?") + "t=" + System.currentTimeMillis()
}
