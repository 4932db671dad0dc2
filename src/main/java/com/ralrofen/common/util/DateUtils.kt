package com.ralrofen.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    const val ONE_DAY_TIME = 24 * 60 * 60 * 1000L

    /** Whether the millis fall on today's local date. */
    fun isToday(time: Long): Boolean {
        val day = Calendar.getInstance().apply { timeInMillis = time }
        val now = Calendar.getInstance()
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }

    /** Seconds as h:mm:ss, e.g. 3725 gives 1:02:05. */
    fun secToTime(sec: Long) = "%d:%02d:%02d".format(sec / 3600, sec / 60 % 60, sec % 60)

    private fun format(pattern: String, time: Long) = SimpleDateFormat(pattern, Locale.US).format(time)

    /** Millis as a date, e.g. Mar 5, 2026. */
    fun getSimpleDate(time: Long) = format("MMM d, yyyy", time)

    /** Millis as a date, e.g. 03/05/2026. */
    fun timeStampToStringSdf14(time: Long) = format("MM/dd/yyyy", time)

    /** Millis as a chat list shows them: the time today, else the date. */
    fun getConversationTime(time: Long) = if (isToday(time)) format("HH:mm", time) else format("MMM d", time)
    /** A message time: the hour today, else the date and hour, e.g. "Mar 5, 9:41 PM". */
    fun transformMessageTime(date: Date): String =
        SimpleDateFormat(if (isToday(date.time)) "h:mm a" else "MMM d, h:mm a", Locale.US).format(date)
}
