/*
 * Formats tour fields for display: seconds through DateTimeUtil, meters as kilometers, and date
 * strings in the device locale's default date style. The three are then joined into one subtitle.
 */
package de.dalrodex.library.utils

import cz.jalmevel.BaseApp
import de.dalrodex.library.model.TourShorten
import java.text.DateFormat
import java.text.DecimalFormat

object TourTextFormatter {
    fun getDuration(duration: Int): String {
        return DateTimeUtil.formatSec(duration)
    }

    fun getDistance(distance: Double): String {
        // Converts meters to kilometers with at most one decimal, so 12345 becomes 12.3.
        return DecimalFormat("##.#").format((distance / 1000).toFloat())
    }

    fun getDateTime(date: String): String {
        val currentLocale = BaseApp.getContext().resources.configuration.locale
        val dateFormatter = DateFormat.getDateInstance(DateFormat.DEFAULT, currentLocale)

        // If parsing fails, formatting the empty-string fallback throws, and the catch returns an
        // empty string.
        val parsedDate = DateTimeUtil.dateFromString(date) ?: ""
        return try {
            dateFormatter.format(parsedDate)
        } catch (ex: Exception) {
            ""
        }
    }

    fun getSubtitleCustom(tour: TourShorten): String {
        val date = getDateTime(tour.createdAt)
        val duration = getDuration(tour.duration)
        val distance = getDistance(tour.distance)
        return "$date $duration h $distance km"
    }
}
