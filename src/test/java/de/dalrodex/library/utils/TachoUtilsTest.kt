/*
 * Checks how TachoUtils fills a TachometerView's three values and its progress for distance, time
 * and speed. Routes, positions and recorded segments are built on the equator from metre offsets,
 * so distances are exact multiples of the metre-per-degree factor. setDistanceTachoValuesForTour
 * projects a recorded track against a planned length and duration. setTachoValuesForRecording
 * reads the shared live speed data. setTachoValuesForTour projects a recorded tour onto a planned
 * Tour and fills both side values only while RecordingManager is running.
 */
package de.dalrodex.library.utils

import de.dalrodex.library.livedata.AppLiveData
import de.dalrodex.library.livedata.CommonLocation
import de.dalrodex.library.livedata.RecordedTour
import de.dalrodex.library.model.Point
import de.dalrodex.library.model.Tour
import de.dalrodex.library.network.enums.TourDifficulty
import de.dalrodex.library.recording.RecordedTrack
import de.dalrodex.library.recording.RecordingManager
import de.dalrodex.library.recording.gpx.Gpx
import de.dalrodex.library.views.TachometerView
import de.dalrodex.library.views.TachometerView.TachometerType.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Everything lies on the equator, placed in meters from longitude 0.
@RunWith(RobolectricTestRunner::class)
class TachoUtilsTest {
    /**
     * Degrees of longitude per metre at the equator: the inverse of the length of one degree.
     */
    private val deg = 1 / TachoUtils.getDistance(0.0, 0.0, 0.0, 1.0)
    /**
     * Points every step metres, from 0 to 10000.
     */
    private fun route(step: Int) = (0..10000 step step).map { Point(0, 0.0, it * deg, 0.0, "", 0) }
    private fun at(m: Double) = CommonLocation(0.0, m * deg, 0.0, 0.0, 10.0)
    /**
     * Each pair is a metre offset and a timestamp in seconds.
     */
    private fun seg(vararg p: Pair<Double, Long>) = Gpx.GpxTrekSegment().apply {
        p.forEach { (m, s) -> trekPoints.add(Gpx.GpxTrekPoint().apply { longitude = m * deg; timestamp = s }) }
    }
    private fun tacho(type: TachometerView.TachometerType) = TachometerView(RuntimeEnvironment.getApplication()).apply { setType(type) }
    /**
     * Progress is compared within 1 percent. A null expectation requires the view to hold no value
     * on that side.
     */
    private fun assertShows(t: TachometerView, expected: List<Double?>, process: Int, delta: Double = 0.01) {
        assertEquals(process.toDouble(), t.process.toDouble(), 1.0)
        listOf(t.leftValue, t.centerValue, t.rightValue).zip(expected).forEach { (v, e) ->
            if (e == null) assertNull(v) else assertEquals(e, v!!, delta)
        }
    }

    @Test
    fun recordedTrackProjectsTimeDistanceAndSpeed() {
        val route = route(500)
        // 3000 m in 500 s, then after a gap 2000 m in 400 s: 5000 m in 1000 s
        val track = RecordedTrack(listOf(seg(0.0 to 0L, 3000.0 to 500L), seg(10000.0 to 600L, 12000.0 to 1000L)))
        val t = tacho(TIME)
        TachoUtils.setDistanceTachoValuesForTour(t, at(2500.0), route, 3600, 10000.0, track)
        // Left is the 1000 s elapsed, including the gap. Right is the remaining 7500 m at the
        // planned pace of 3600 s per 10000 m, which is 2700 s. The total of 3700 and the progress
        // of 1000 / 3700 ≈ 27 % follow from these.
        assertShows(t, listOf(1000.0, 3700.0, 2700.0), 27, 0.5)
        val d = tacho(DISTANCE)
        TachoUtils.setDistanceTachoValuesForTour(d, at(4000.0), route, 3600, 10000.0, track)
        // Left counts only the 5000 m inside segments, not the 7000 m jump across the gap. 6 km
        // remain from 4000 m, giving a total of 11 and progress of 5 / 11 ≈ 45 %.
        assertShows(d, listOf(5.0, 11.0, 6.0), 45)
        val s = tacho(SPEED)
        TachoUtils.setDistanceTachoValuesForTour(s, at(0.0), route, 3600, 10000.0, track)
        // Values are in km/h. 21.6 is the first segment's 6 m/s, 18.0 is 5 m/s, and 19.8 is 5.5
        // m/s, the mean of the two segment speeds. Progress is 18.0 / 21.6 ≈ 83 %.
        assertShows(s, listOf(19.8, 18.0, 21.6), 83)
        // a track with no segments yet keeps the shown speeds
        TachoUtils.setDistanceTachoValuesForTour(s, at(0.0), route, 3600, 10000.0, RecordedTrack(emptyList()))
        assertShows(s, listOf(19.8, 18.0, 21.6), 83)
        val none = tacho(TIME)
        TachoUtils.setDistanceTachoValuesForTour(none, at(2500.0), route, 3600, 10000.0)
        // Without a track nothing is shown and progress is 0.
        assertShows(none, listOf(null, null, null), 0)
    }

    @Test
    fun recordingSpeedShowsAverageActualMaxAndActualShareOfMax() {
        AppLiveData.locationLiveData.speed.apply { average = 8.1; last = 5.4; max = 10.8 }
        val s = tacho(SPEED)
        TachoUtils.setTachoValuesForRecording(s, 0)
        // Progress is current speed over maximum: 5.4 / 10.8 = 50 %.
        assertShows(s, listOf(8.1, 5.4, 10.8), 50)
    }

    @Test
    fun recordedTourProjectsAgainstPlannedTour() {
        val tour = Tour(1, 1, "T", "", Point(0, 0.0, 0.0, 0.0, "", 0), 10000.0, 3600, 0.0, 0.0, "",
            TourDifficulty.EASY, "PUBLIC", emptyList(), false, false)
        val route = route(1000)
        fun rec(m: Double) = RecordedTour(listOf(at(m)), 2000.0, 2400, 4.0, 5.0, 6.0)
        val d = tacho(DISTANCE)
        val t = tacho(TIME)
        TachoUtils.setTachoValuesForTour(d, rec(3000.0), tour, route)
        // Without a running recording only the planned totals appear: 10 km and 3600 s.
        assertShows(d, listOf(null, 10.0, null), 0)
        TachoUtils.setTachoValuesForTour(t, rec(3000.0), tour, route)
        assertShows(t, listOf(null, 3600.0, null), 0)

        // RecordingManager is reached statically, so the finally block stops it. Later tests then
        // start without a recording, even when an assertion here fails.
        RecordingManager.start(RecordedTrack(emptyList()))
        try {
            TachoUtils.setTachoValuesForTour(d, rec(3000.0), tour, route)
            // 7 km remain from the position at 3000 m, and progress 30 equals 3000 of the 10000 m
            // route.
            assertShows(d, listOf(2.0, 10.0, 7.0), 30)
            TachoUtils.setTachoValuesForTour(d, RecordedTour(distanceSoFarM = 2000.0), tour, route)
            // With no location the whole 10 km remain, the total is 2 + 10, and progress is 0.
            assertShows(d, listOf(2.0, 12.0, 10.0), 0)
            TachoUtils.setTachoValuesForTour(t, rec(5000.0), tour, route)
            // The remaining 5000 m at the planned pace take 1800 s, added to the 2400 s so far.
            // Progress 50 equals 5000 of 10000 m.
            assertShows(t, listOf(2400.0, 4200.0, 1800.0), 50, 0.5)
        } finally {
            RecordingManager.stop()
        }
    }
}
