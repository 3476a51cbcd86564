/*
 * Checks that GpxXmlHandler.parseGpxXml turns GPX text, passed as a String or a Reader, into a Gpx
 * object. The object holds the track name, its segments of points with position, elevation and
 * time, and the waypoints. The second test fixes the tolerance rules: an unreadable value becomes
 * 0 and tags at other nesting depths are ignored. Malformed XML or a waypoint without a latitude
 * makes parsing throw.
 */
package de.dalrodex.library.recording.gpx

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.StringReader

@RunWith(RobolectricTestRunner::class)
class GpxXmlHandlerTest {
    /**
     * The fixture has one waypoint and one track split into two segments of two points and one
     * point. This lets the segment split and the point order be checked separately.
     */
    private val text = """<?xml version="1.0" encoding="UTF-8"?>
<gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
  <wpt lat="47.5" lon="11.25"><name>Hütte</name></wpt>
  <trk><name>Runde</name><trkseg>
    <trkpt lat="47.1" lon="11.1"><ele>1000.5</ele><time>2020-01-01T10:00:00Z</time></trkpt>
    <trkpt lat="47.2" lon="11.2"><ele>1100</ele><time>2020-01-01T10:30:00Z</time></trkpt>
  </trkseg><trkseg>
    <trkpt lat="47.3" lon="11.3"><ele>1200</ele><time>2020-01-01T11:00:00Z</time></trkpt>
  </trkseg></trk>
</gpx>"""

    @Test
    fun parsesTrekSegmentsAndWaypointFromStringAndReader() {
        // Both overloads go through the same checks, so the String path and the Reader path must
        // give equal results.
        for (gpx in listOf(GpxXmlHandler.parseGpxXml(text), GpxXmlHandler.parseGpxXml(StringReader(text)))) {
            assertEquals("Runde", gpx.name)
            val points = gpx.treks.single().segments.map { it.trekPoints }
            assertEquals(listOf(2, 1), points.map { it.size })
            assertEquals(47.2, points[0][1].latitude, 1e-9)
            assertEquals(11.2, points[0][1].longitude, 1e-9)
            assertEquals(listOf(1000.5, 1100.0, 1200.0), points.flatten().map { it.elevation })
            // The expected timestamps are epoch seconds, 1800 apart to match the half-hour steps
            // in the time tags. The Z suffix means UTC.
            assertEquals(listOf(1577872800L, 1577874600L, 1577876400L), points.flatten().map { it.timestamp })
            val poi = gpx.pois.single()
            assertEquals("Hütte", poi.name)
            assertEquals(47.5, poi.latitude, 1e-9)
            assertEquals(11.25, poi.longitude, 1e-9)
        }
        // trkseg is never closed here, so the XML is not well formed.
        assertThrows(Exception::class.java) { GpxXmlHandler.parseGpxXml("<gpx><trk><trkseg></trk></gpx>") }
    }

    @Test
    fun skipsUnreadableValuesAndTagsAtOtherDepths() {
        // This name sits directly under gpx rather than under trk, so it must not become the track
        // name. The lone ele after the trkpt must not change that point.
        val gpx = GpxXmlHandler.parseGpxXml("""<gpx><wpt lat="1" lon="2"/><name>Not the track</name>
            <trk><trkseg><trkpt lat="1" lon="2"><ele>abc</ele><time>2020-01-01T10:00:00.5Z</time></trkpt>
            <ele>5</ele></trkseg></trk></gpx>""")
        assertTrue(gpx.pois.isEmpty())
        assertNull(gpx.name)
        val point = gpx.treks[0].segments[0].trekPoints.single()
        // "abc" is not a number and the time carries fractional seconds; both end up as 0 instead
        // of failing the parse.
        assertEquals(0.0, point.elevation, 0.0)
        assertEquals(0L, point.timestamp)
        // A waypoint without a lat attribute throws rather than being skipped.
        assertThrows(Exception::class.java) { GpxXmlHandler.parseGpxXml("""<gpx><wpt lon="2"><name>x</name></wpt></gpx>""") }
    }
}
