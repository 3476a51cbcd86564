/*
 * Sends debug messages to the Android log, tagged "Rother" by default.
 */
package de.dalrodex.library.livedata

import android.util.Log

object Logger {
    fun logDebug(message: String, tag: String = "Rother") {
        Log.d(tag, message)
    }
}
