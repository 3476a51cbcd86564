/*
 * Computes what a TachometerView shows for time, distance or speed, either against a planned route
 * of Points or from a recording. Route progress comes from snapping a location to its nearest
 * route point and summing segment lengths from the start up to that point, then dividing by the
 * route length. The setters turn that fraction into a recorded value, a projected total, a
 * remainder and a percentage. Most setters return early unless a recording is in progress or the
 * tacho shows speed. Distances come from android.location.Location in meters and are shown in
 * kilometers.
 */
package de.dalrodex.library.utils

import android.location.Location
import de.dalrodex.library.livedata.AppLiveData
import de.dalrodex.library.livedata.CommonLocation
import de.dalrodex.library.livedata.Logger
import de.dalrodex.library.livedata.RecordedTour
import de.dalrodex.library.model.Point
import de.dalrodex.library.model.Tour
import de.dalrodex.library.recording.RecordedTrack
import de.dalrodex.library.recording.RecordingManager
import de.dalrodex.library.recording.gpx.Gpx
import de.dalrodex.library.views.TachometerView
import java.util.Date
import kotlin.math.ceil
import kotlin.math.max

object TachoUtils {
    /**
     * Radius in meters within which a location counts as near a route; isTourCloseEnough compares
     * against it with a strict less-than.
     */
    val CLOSE_ENOUGH_METERS = 100

    /**
     * Returns -1 for an empty list; otherwise it returns the index of the first point equal to the
     * nearest one, found by a linear scan.
     */
    fun getClosestPointIndex(loc: CommonLocation, points: List<Point>): Int {
        if (points.isEmpty()) return -1
        return points.indexOf(getClosestPoint(loc, points))
    }

    /**
     * Linear search that keeps the strictly smallest distance, so on a tie the earlier point wins.
     * With an empty list, the placeholder Point built below is returned unchanged.
     */
    private fun getClosestPoint(loc: CommonLocation, points: List<Point>): Point {
        var closestPoint = Point(0, 0.0, 0.0, 0.0, "", 0)
        var closestDistance = Float.MAX_VALUE
        points.forEach {
            val distance = loc.distanceTo(it)
            if (distance < closestDistance) {
                closestDistance = distance
                closestPoint = it
            }
        }
        return closestPoint
    }

    fun isTourCloseEnough(loc: CommonLocation, points: List<Point>): Boolean {
        return loc.distanceTo(getClosestPoint(loc, points)) < CLOSE_ENOUGH_METERS
    }

    /**
     * Treats x as longitude and y as latitude and measures with Location.distanceTo, so the result
     * is in meters.
     */
    fun Point.distanceTo(point: Point): Float {
        val a = Location("NULL").apply {
            longitude = this@distanceTo.x
            latitude = this@distanceTo.y
        }
        val b = Location("NULL").apply {
            longitude = point.x
            latitude = point.y
        }
        return a.distanceTo(b)
    }

    /**
     * Walks the route summing segment lengths until it reaches the first point equal to the
     * nearest one, so the result is the route length up to that point. Example: with segments of
     * 100 m and 200 m and the third point nearest, it returns 300. The list must not be empty,
     * because first() throws on an empty list.
     */
    private fun getTourDoneMeters(loc: CommonLocation, points: List<Point>): Double {
        var doneInMeters = 0.0
        val closestPoint = getClosestPoint(loc, points)
        var previous = points.first()
        points.forEachIndexed { index, point ->
            if (index > 0) {
                doneInMeters += previous.distanceTo(point)
                previous = point
            }
            if (point == closestPoint) {
                return doneInMeters
            }
        }
        return doneInMeters
    }

    /**
     * Fraction of the route already covered; for example, 300 done of a 1200 total gives 0.25.
     */
    private fun getTourDoneRelative(loc: CommonLocation, points: List<Point>, totalMeters: Double): Double {
        return getTourDoneMeters(loc, points) / totalMeters
    }

    fun setDistanceTachoValuesForTour(tacho: TachometerView, loc: CommonLocation, points: List<Point>, totalTime: Int, totalMeters: Double, recordedTrack: RecordedTrack? = null) {
        // Without a recorded track, nothing is updated.
        recordedTrack ?: return
        when (tacho.tachometerType) {
            TachometerView.TachometerType.TIME -> {
                val done = getTourDoneRelative(loc, points, totalMeters)
                // The projected total is the planned time still left plus the time actually spent.
                // Example: totalTime 3600, done 0.25 and duration 1200 give 2700 + 1200 = 3900, a
                // remainder of 2700 and 30 percent.
                val timeDonePlusLeftModified =
                    totalTime - (totalTime * done) + recordedTrack.totalDuration

                tacho.setValues(
                    recordedTrack.totalDuration.toDouble(),
                    timeDonePlusLeftModified,
                    timeDonePlusLeftModified - recordedTrack.totalDuration,
                    (100 * (recordedTrack.totalDuration.toDouble() / timeDonePlusLeftModified)).toInt()
                )
            }
            TachometerView.TachometerType.DISTANCE -> {
                val done = getTourDoneRelative(loc, points, totalMeters)
                // The same projection in meters, shown in kilometers. Example: totalMeters 10000,
                // done 0.4 and recorded 5000 give 11000, so the tacho shows 5, 11, 6 and 45
                // percent.
                val distPlusLeft = totalMeters - totalMeters * done + recordedTrack.totalDistance
                tacho.setValues(
                    recordedTrack.totalDistance / 1000,
                    distPlusLeft / 1000,
                    (distPlusLeft - recordedTrack.totalDistance) / 1000,
                    (100 * (recordedTrack.totalDistance / distPlusLeft)).toInt()
                )
            }
            TachometerView.TachometerType.SPEED -> {
                val speeds = mutableListOf<Double>()
                // distance / timeDiff_ms is in m/ms
                val msToKmh = 3600.0
                recordedTrack.segments.forEach { segment ->
                    var last: Gpx.GpxTrekPoint? = null
                    segment.trekPoints.forEach { curPoint ->
                        last?.let { lastPoint ->
                            val distance = getDistance(curPoint, lastPoint)
                            // Timestamps are multiplied by 1000 so the difference is treated as
                            // milliseconds, as the m/ms conversion expects. Example: 50 m over
                            // 10000 ms is 0.005 m/ms, and times 3600 that is 18 km/h.
                            val curTime = curPoint.timestamp * 1000
                            val lastTime = lastPoint.timestamp * 1000
                            val timeDiff_ms = (curTime - lastTime).toDouble()

                            speeds.add(distance / timeDiff_ms * msToKmh)
                            Logger.logDebug(
                                "speed: $distance m / ${timeDiff_ms.toLong()} s, ${distance / timeDiff_ms * msToKmh} km/h (from ${speeds.size})"
                            )
                        }
                        last = curPoint
                    }
                }

                // With no segment or fewer than two points per segment there are no speeds, and
                // the tacho keeps its previous values.
                if (speeds.isNotEmpty()) {
                    val maxSpeed = speeds.max()
                    // Shows the mean of all speeds, the latest speed, the maximum, and the latest
                    // speed as a percentage of the maximum.
                    tacho.setValues(
                        speeds.average(),
                        speeds.last(),
                        maxSpeed,
                        (100 * (speeds.last() / maxSpeed)).toInt()
                    )
                }
            }
            else -> {}
        }
    }

    fun getDistance(p1: Gpx.GpxTrekPoint, p2: Gpx.GpxTrekPoint): Double {
        return getDistance(p1.latitude, p1.longitude, p2.latitude, p2.longitude)
    }

    /**
     * Location.distanceTo returns meters as a Float, which is widened to Double for callers.
     */
    fun getDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val loc1 = Location("").apply {
            latitude = lat1
            longitude = lng1
        }
        val loc2 = Location("").apply {
            latitude = lat2
            longitude = lng2
        }
        return loc1.distanceTo(loc2).toDouble()
    }

    fun setTachoValuesForRecording(tacho: TachometerView, startedTime: Long) {
        // Outside a recording, only the speed tacho is updated; the time and distance tachos keep
        // their values.
        if (!RecordingManager.isRecordingInProgress() && tacho.tachometerType != TachometerView.TachometerType.SPEED) return
        when (tacho.tachometerType) {
            TachometerView.TachometerType.DISTANCE -> {
                val totalDistMeters = RecordingManager.getTotalDistance()
                // The value and the total are the same kilometers with nothing left, so the gauge
                // reads full.
                tacho.setValues(totalDistMeters / 1000, totalDistMeters / 1000, 0.0, 100)
            }
            TachometerView.TachometerType.TIME -> {
                // startedTime is compared with Date().time, so it must be in epoch milliseconds;
                // the result is in seconds.
                val diffInSec = (Date().time - startedTime).toDouble() / 1000
                tacho.setValues(diffInSec, diffInSec, 0.0, 100)
            }
            TachometerView.TachometerType.SPEED -> {
                val speeds = AppLiveData.locationLiveData.speed
                // The percentage is 0 when the maximum speed is 0, which avoids dividing by zero.
                tacho.setValues(
                    speeds.average,
                    speeds.last,
                    speeds.max,
                    if (speeds.max != 0.0) (100 * (speeds.last / speeds.max)).toInt() else 0
                )
            }
        }
    }

    fun setTachoValuesForRecordedTour(tacho: TachometerView, recTour: RecordedTour) {
        // Same guard as setTachoValuesForRecording; here only a single current value is set for
        // distance and time.
        if (!RecordingManager.isRecordingInProgress() && tacho.tachometerType != TachometerView.TachometerType.SPEED) return
        when (tacho.tachometerType) {
            TachometerView.TachometerType.DISTANCE -> {
                tacho.setValues(recTour.distanceSoFarM / 1000.0)
            }
            TachometerView.TachometerType.TIME -> {
                tacho.setValues(recTour.timeElapsedSec.toDouble())
            }
            TachometerView.TachometerType.SPEED -> {
                tacho.setValues(recTour.averageSpeed, recTour.actualSpeed, recTour.maxSpeed)
            }
        }
    }

    fun setTachoValuesForTour(tacho: TachometerView, recTour: RecordedTour, tour: Tour, routePoints: List<Point>) {
        // Outside a recording, the distance and time tachos show only the tour's planned total,
        // with the other slots null.
        if (!RecordingManager.isRecordingInProgress() && tacho.tachometerType != TachometerView.TachometerType.SPEED) {
            when (tacho.tachometerType) {
                TachometerView.TachometerType.DISTANCE -> {
                    tacho.setValues(null, tour.distance / 1000.0, null)
                }
                TachometerView.TachometerType.TIME -> {
                    tacho.setValues(null, tour.duration.toDouble(), null)
                }
                TachometerView.TachometerType.SPEED -> {
                    tacho.setValues(null, null, null)
                }
                else -> {}
            }
            return
        }

        when (tacho.tachometerType) {
            TachometerView.TachometerType.DISTANCE -> {
                // Progress is the route fraction at the last recorded point, and 0 before any
                // point is recorded.
                val done = if (recTour.points.isNotEmpty()) getTourDoneRelative(
                    CommonLocation(recTour.points.last().latitude, recTour.points.last().longitude, recTour.points.last().altitude, 0.0, 10.0),
                    routePoints, tour.distance
                ) else 0.0
                // The projected total never drops below the planned distance. Example: a 10000 m
                // tour with done 0.3 and 2500 recorded gives max(9500, 10000) = 10000, so the
                // tacho shows ceil(2.5) = 3 km, 10 km, 7 km left and 30 percent. The percentage
                // follows the route position, not the recorded distance.
                val distDonePlusLeft = max(recTour.distanceSoFarM + tour.distance * (1 - done), tour.distance)

                tacho.setValues(
                    ceil(recTour.distanceSoFarM / 1000.0),
                    distDonePlusLeft / 1000.0,
                    tour.distance * (1 - done) / 1000.0,
                    (100 * done).toInt()
                )
            }
            TachometerView.TachometerType.TIME -> {
                val done = if (recTour.points.isNotEmpty()) getTourDoneRelative(
                    CommonLocation(recTour.points.last().latitude, recTour.points.last().longitude, recTour.points.last().altitude, 0.0, 10.0),
                    routePoints, tour.distance
                ) else 0.0
                // The same floor applies to time. Example: duration 3600, done 0.5 and elapsed
                // 2000 give max(3800, 3600) = 3800, with 1800 left and 50 percent.
                val timeDonePlusLeftModified = max(recTour.timeElapsedSec + tour.duration * (1 - done), tour.duration.toDouble())

                tacho.setValues(
                    recTour.timeElapsedSec.toDouble(),
                    timeDonePlusLeftModified,
                    tour.duration * (1 - done),
                    (100 * done).toInt()
                )
            }
            TachometerView.TachometerType.SPEED -> {
                tacho.setValues(recTour.averageSpeed, recTour.actualSpeed, recTour.maxSpeed)
            }
        }
    }
}
