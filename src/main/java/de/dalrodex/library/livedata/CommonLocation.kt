package de.dalrodex.library.livedata

import android.location.Location
import de.dalrodex.library.model.Point

/** speed in m/s (as android.location.Location), accuracy in meters. */
data class CommonLocation(val latitude: Double, val longitude: Double, val altitude: Double, val speed: Double, val accuracy: Double) {

    /** Meters to the point (y = latitude, x = longitude). */
    fun distanceTo(point: Point): Float {
        val a = Location("").also { it.latitude = latitude; it.longitude = longitude }
        val b = Location("").also { it.latitude = point.y; it.longitude = point.x }
        return a.distanceTo(b)
    }
}
