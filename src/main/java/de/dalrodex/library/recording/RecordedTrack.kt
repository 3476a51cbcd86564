package de.dalrodex.library.recording

import de.dalrodex.library.recording.gpx.Gpx
import de.dalrodex.library.utils.TachoUtils

/** A recorded track; totalDuration in seconds (default: first to last point time), totalDistance in meters. */
class RecordedTrack(
    val segments: List<Gpx.GpxTrekSegment>,
    var totalDuration: Long = segments.flatMap { it.trekPoints }.let { p -> if (p.isEmpty()) 0L else p.last().timestamp - p.first().timestamp }
) {
    val totalDistance: Double
        get() = segments.sumOf { s -> s.trekPoints.zipWithNext { a, b -> TachoUtils.getDistance(a, b) }.sum() }
}
