@file:JvmName("DateUtilsKt")

package cz.jalmevel.et_kutils

import java.util.Date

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
 * addDays shifts the receiver, not compareDate; compareDate defaults to the current time on each
 * call.
 */
fun Date.isDateAfter(addDays: Int, compareDate: Date = Date()): Boolean {
    return DateUtils.isDayAfter(this, addDays, compareDate)
}

fun Date.isDateBefore(addDays: Int, compareDate: Date = Date()): Boolean {
    return DateUtils.isDayBefore(this, addDays, compareDate)
}

/**
 * The receiver's same calendar day as compareDate counts as true.
 */
fun Date.isSameDayOrAfter(compareDate: Date = Date()): Boolean {
    return DateUtils.isSameDayOrAfter(this, compareDate)
}

fun Date.isStartOrEndDate(): Boolean {
    return DateUtils.isStartOrEndOfDay(this)
}

fun Date.isTommorow(): Boolean {
    return DateUtils.isTommorow(this)
}
