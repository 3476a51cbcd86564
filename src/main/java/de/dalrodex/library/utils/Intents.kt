/*
 * Opens an external map app at given coordinates and reports whether one was started.
 */
package de.dalrodex.library.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object Intents {
    /** Opens a map/navigation app at the point (geo: intent); false when no app takes it. */
    fun navigateFromHeretoB(context: Context, lat: Double, lon: Double, name: String): Boolean {
        // Latitude 48.1, longitude 11.5 and name "Hut A" give geo:48.1,11.5?q=48.1,11.5(Hut%20A);
        // encoding the name keeps spaces and brackets from breaking the query.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lon?q=$lat,$lon(${Uri.encode(name)})"))
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) == null) return false
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
