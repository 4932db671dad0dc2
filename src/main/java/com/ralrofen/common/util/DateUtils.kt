package com.ralrofen.common.util

object DateUtils {
    const val ONE_DAY_TIME = 24 * 60 * 60 * 1000L
}
