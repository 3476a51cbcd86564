/*
 * Checks DateTimeUtil's round trip of the date text that tours carry and its formatting of seconds
 * as hours and minutes. It also checks TourTextFormatter's kilometre text and the tour subtitle
 * built from date, duration and distance.
 */
package de.dalrodex.library.utils

import de.dalrodex.library.model.Point
import de.dalrodex.library.model.TourShorten
import de.dalrodex.library.network.enums.TourDifficulty
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TourTextFormatterTest {

    @Test
    fun datesDurationsAndDistancesAsText() {
        val date = DateTimeUtil.dateFromString("2019-05-01 10:00:00 +0000")!!
        assertEquals(1556704800000L, date.time)
        assertEquals("2019-05-01 10:00:00 +0000", DateTimeUtil.dateToString(date))
        // A string without time and zone does not parse and gives null.
        assertNull(DateTimeUtil.dateFromString("2019-05-01"))
        // formatSec drops the seconds: 3725 s is 1 h 2 min, 59 s shows 0:00, and hours do not wrap
        // at 24.
        assertEquals(listOf("1:02", "0:00", "25:00"), listOf(3725, 59, 90000).map { DateTimeUtil.formatSec(it) })
        // 12345 m gives one decimal place, while 5000 m shows no trailing ".0".
        assertEquals(listOf("12.3", "5"), listOf(12345.0, 5000.0).map { TourTextFormatter.getDistance(it) })

        val tour = TourShorten(1, "Runde", "2019-05-01 10:00:00 +0000", Point(0, 47.0, 11.0, 0.0, "", 1),
            12345.0, 3725, 0.0, 0.0, "", "PUBLIC", TourDifficulty.EASY, emptyList())
        assertEquals("May 1, 2019 1:02 h 12.3 km", TourTextFormatter.getSubtitleCustom(tour))
        tour.createdAt = "kaputt"
        // An unparsable date leaves its part empty but keeps the separating space.
        assertEquals(" 1:02 h 12.3 km", TourTextFormatter.getSubtitleCustom(tour))
    }
}
