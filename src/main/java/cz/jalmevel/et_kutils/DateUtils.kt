/*
 * Answers calendar-day questions about Date values: whether a date shifted by some days lands
 * after, before or on another day, and whether a time reads 00:00 or 23:59. It also shifts a date
 * by days or truncates it to midnight. Every companion method shares one Calendar created with the
 * default time zone and locale, and sets that calendar's time before reading any field. Days
 * compare by year first, then day of year, ignoring time of day. The top-level Date extensions
 * forward to these methods.
 */
package cz.jalmevel.et_kutils

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DateUtils {
    companion object {
        /**
         * Each method overwrites this calendar's time before reading from it, so no field value
         * carries from one call into the next.
         */
        private val calendar = GregorianCalendar.getInstance()

        /**
         * is day after
         * @param date         date to compare
         * @param addDays      number of days to add to date to compare
         * @param compareDate  (optional) if omitted, today is used
         *
         */
        fun isDayAfter(date: Date, addDays: Int, compareDate: Date = Date()): Boolean {
            calendar.time = compareDate
            val compareDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            val compareYear = calendar.get(Calendar.YEAR)
            calendar.time = date
            // add carries into the year, so Dec 30, 2023 plus 3 days reads Jan 2, 2024. The year
            // test below then returns true against any 2023 compareDate, even though day 2 is less
            // than 364.
            calendar.add(Calendar.DAY_OF_YEAR, addDays)
            val newDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            val newYear = calendar.get(Calendar.YEAR)
            return (newYear > compareYear || newYear == compareYear && newDayOfYear > compareDayOfYear)
        }

        fun isDayBefore(date: Date, addDays: Int, compareDate: Date = Date()): Boolean {
            calendar.time = compareDate
            val compareDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            val compareYear = calendar.get(Calendar.YEAR)
            calendar.time = date
            calendar.add(Calendar.DAY_OF_YEAR, addDays)
            val newDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            val newYear = calendar.get(Calendar.YEAR)
            // The test is strictly earlier, so the same calendar day returns false here, as it
            // does in isDayAfter.
            return (newYear < compareYear || newYear == compareYear && newDayOfYear < compareDayOfYear)
        }

        /**
         * is the same day of year or later
         * @param date         date to compare
         * @param compareDate  (optional) if omitted, today is used
         */
        fun isSameDayOrAfter(date: Date?, compareDate: Date = Date()): Boolean {
            if (date == null) {
                // A missing date never counts as on or after the compare date.
                return false
            }
            calendar.time = date
            val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            calendar.time = date
            val year = calendar.get(Calendar.YEAR)
            calendar.time = compareDate
            val compareDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            calendar.time = compareDate
            val compareYear = calendar.get(Calendar.YEAR)
            // The >= makes the same calendar day count as a match, unlike isDayAfter.
            return (year > compareYear || year == compareYear && dayOfYear >= compareDayOfYear)
        }

        fun isStartOrEndOfDay(date: Date): Boolean {
            calendar.time = date
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            // Seconds are not read, so 23:59:30 and 00:00:45 both match.
            return hour == 0 && minute == 0 || hour == 23 && minute == 59
        }

        fun isTommorow(date: Date): Boolean {
            // True only on the calendar day after today.
            return isSameDay(date, addXdays(Date(), 1))
        }

        fun isSameDay(date: Date, date2: Date): Boolean {
            calendar.time = date2
            val compareDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
            val compareYear = calendar.get(Calendar.YEAR)
            calendar.time = date
            return calendar.get(Calendar.YEAR) == compareYear && calendar.get(Calendar.DAY_OF_YEAR) == compareDayOfYear
        }

        fun addXdays(date: Date, addDays: Int): Date {
            calendar.time = date
            calendar.add(Calendar.DAY_OF_YEAR, addDays)
            // getTime hands back a new Date, so later changes to the shared calendar leave the
            // returned value as it is.
            return calendar.time
        }

        fun getStartOfDay(date: Date): Date {
            calendar.time = date
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            // The result is midnight of the same date in the calendar's default time zone.
            return calendar.time
        }
    }
}

/**
 * Each extension passes its receiver as the date argument to the matching DateUtils method.
 */
fun Date.getStartOfDay(date: Date): Date {
    return DateUtils.getStartOfDay(this)
}

fun Date.addXdays(addDays: Int): Date {
    return DateUtils.addXdays(this, addDays)
}

fun Date.isSameDay(compareDate: Date): Boolean {
    return DateUtils.isSameDay(this, compareDate)
}

/**
 * compareDate defaults to the moment of the call, so results can change as the current day rolls
 * over.
 */
fun Date.isDateAfter(addDays: Int, compareDate: Date = Date()): Boolean {
    return DateUtils.isDayAfter(this, addDays, compareDate)
}

fun Date.isDateBefore(addDays: Int, compareDate: Date = Date()): Boolean {
    return DateUtils.isDayBefore(this, addDays, compareDate)
}

fun Date.isSameDayOrAfter(compareDate: Date = Date()): Boolean {
    return DateUtils.isSameDayOrAfter(this, compareDate)
}

fun Date.isStartOrEndDate(): Boolean {
    return DateUtils.isStartOrEndOfDay(this)
}

fun Date.isTommorow(): Boolean {
    return DateUtils.isTommorow(this)
}
