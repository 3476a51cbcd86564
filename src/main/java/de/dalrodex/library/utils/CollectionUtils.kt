/*
 * Adds a list extension that runs an action per element, then returns the list for chaining.
 */
package de.dalrodex.library.utils

fun <T> List<T>.forEachReturnable(action: (T) -> Unit): List<T> {
    for (element in this) action(element)
    return this
}
