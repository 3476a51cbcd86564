/*
 * Lets a screen ask whether data exists or is still loading.
 */
package de.dalrodex.library.experimental

interface IDataContainer {
    fun hasData(): Boolean
    fun isLoading(): Boolean
}
