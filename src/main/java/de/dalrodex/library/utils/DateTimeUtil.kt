/*
 * Converts dates to and from UTC text and formats second counts as hours and minutes.
 */
package de.dalrodex.library.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateTimeUtil {
    fun dateToString(date: Date, showZone: Boolean = true): String {
        // With showZone false, the pattern ends in a bare space and carries no offset.
        // dateFromString cannot parse such text and returns null.
        val zone = if (showZone) "Z" else ""
        val tz = TimeZone.getTimeZone("UTC")
        val sdfShort = SimpleDateFormat("yyyy-MM-dd HH:mm:ss $zone")
        sdfShort.timeZone = tz
        return sdfShort.format(date)
    }

    fun dateFromString(dateStr: String): Date? {
        var returnDate: Date? = null
        val tz = TimeZone.getTimeZone("UTC")
        val sdfShort = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z")
        sdfShort.timeZone = tz
        try {
            returnDate = sdfShort.parse(dateStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return returnDate
    }

    fun formatSec(seconds: Int): String {
        // Seconds are dropped: 3725 gives 3725/3600 → 1 and 125/60 → 2, so "1:02".
        return String.format("%d:%02d", (seconds / 3600.0).toInt(), ((seconds % 3600) / 60.0).toInt())
    }
}
