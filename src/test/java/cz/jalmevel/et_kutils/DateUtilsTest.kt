/*
 * Pins down DateUtils' day comparisons on three times on either side of the 2019 to 2020 year end.
 * It also checks that getStartOfDay keeps the date and zeroes every clock field.
 */
package cz.jalmevel.et_kutils

import org.junit.Assert.*
import org.junit.Test
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DateUtilsTest {

    @Test
    fun dayBoundariesAcrossYearEnd() {
        val eveMorning = GregorianCalendar(2019, Calendar.DECEMBER, 31, 8, 0, 30).time
        val eve = GregorianCalendar(2019, Calendar.DECEMBER, 31, 23, 30, 30).time
        val newYear = GregorianCalendar(2020, Calendar.JANUARY, 1, 0, 10, 30).time
        assertTrue(DateUtils.isDayAfter(eve, 1, eveMorning))
        assertFalse(DateUtils.isDayAfter(eve, 1, newYear))
        assertTrue(DateUtils.isDayBefore(newYear, -1, newYear))
        assertTrue(DateUtils.isDayBefore(eve, 0, newYear))
        assertFalse(DateUtils.isDayBefore(eve, 1, newYear))
        assertTrue(DateUtils.isSameDayOrAfter(newYear, eve))
        assertTrue(DateUtils.isSameDayOrAfter(eveMorning, eve))
        assertFalse(DateUtils.isSameDayOrAfter(eve, newYear))
        assertFalse(DateUtils.isSameDayOrAfter(null, newYear))
        val start = GregorianCalendar().apply { time = DateUtils.getStartOfDay(eve) }
        // 2019 is not a leap year, so 31 December is day 365; hour through millisecond must all be
        // 0.
        assertEquals(listOf(2019, 365, 0, 0, 0, 0),
            listOf(Calendar.YEAR, Calendar.DAY_OF_YEAR, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).map { start.get(it) })
        // Adds 0, 1 and 7 days to now; only the one-day shift counts as tomorrow.
        assertEquals(listOf(false, true, false), listOf(0, 1, 7).map { DateUtils.isTommorow(DateUtils.addXdays(Date(), it)) })
    }
}
