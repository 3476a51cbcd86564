/*
 * Checks that TileHelper.downloadMapZipSync fetches a map zip into the osmdroid base path and
 * returns true on success. For a missing file or a truncated transfer it returns false and leaves
 * no file behind. A second test checks that the tile helpers turn a coordinate into tile numbers
 * and a list of points into per-tile download URLs.
 */
package de.dalrodex.library.utils

import de.dalrodex.library.TestSupport
import de.dalrodex.library.model.Point
import de.dalrodex.library.network.RestClientObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TileHelperTest {

    @Test
    fun downloadsMapZipOnceIntoOsmdroidBasePath() {
        // The file is deleted first so the test sees a fresh download.
        val file = File(FileStorageUtils.getOsmdroidBasePath(), "tiles.zip").apply { delete() }
        val url = RestClientObject.baseUrl() + "files/tiles.zip"
        val server = TestSupport.startServer()
        try {
            assertTrue(TileHelper.downloadMapZipSync(url, "tiles.zip"))
            // The saved bytes must equal the resource the server hands out.
            assertArrayEquals(javaClass.classLoader!!.getResourceAsStream("stubdata/files/tiles.zip")!!.readBytes(), file.readBytes())
            assertFalse(TileHelper.downloadMapZipSync(RestClientObject.baseUrl() + "files/missing.zip", "missing.zip"))
            assertFalse(File(FileStorageUtils.getOsmdroidBasePath(), "missing.zip").exists())
        } finally {
            server.stop()
        }
        // The server is stopped, yet this returns true: a zip already present is not fetched
        // again.
        assertTrue(TileHelper.downloadMapZipSync(url, "tiles.zip"))

        // a transfer that breaks off leaves no file behind and gives false
        val brokenFile = File(FileStorageUtils.getOsmdroidBasePath(), "broken.zip").apply { delete() }
        // Port 0 picks a free port on loopback, and a backlog of 1 is enough for the single
        // request.
        val broken = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        thread {
            broken.accept().use {
                it.getInputStream().read(ByteArray(4096))
                // The header promises 1000 bytes but only 10 are sent before the socket closes, so
                // the body is cut short.
                it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789".toByteArray())
            }
        }
        assertFalse(TileHelper.downloadMapZipSync("http://127.0.0.1:${broken.localPort}/broken.zip", "broken.zip"))
        assertFalse(brokenFile.exists())
        broken.close()
    }

    @Test
    fun tileNumbersAndUrlsForPoints() {
        val munich = Point(0, 48.1374, 11.5755, 0.0, "", 0)
        // (11.5755 + 180) / 360 · 2^11 ≈ 1089.85, so the expected whole number 1089 shows the tile
        // index is rounded down.
        assertEquals(1089.0, TileHelper.long2tile(munich.x, 11.0), 0.0)
        assertEquals(710.0, TileHelper.lat2tile(munich.y, 11.0), 0.0)
        // Both points lie in the same tile and yield one entry. The zip name holds the zoom range
        // 11 to 16 and x and y padded to seven digits.
        assertEquals(listOf("http://tile-archive.example/kmt111600010890000710.zip?layer=kmt&z_start=11&z_end=16&x=1089&y=710"),
            TileHelper.getTileUrlsForTour(listOf(munich, munich)))
        assertEquals(mapOf("http://tile-export.example/zip?z_start=11&z_end=16&x=1089&y=710" to "kmt111600010890000710.zip"),
            TileHelper.getGeofabrikTileUrlsForTour(listOf(munich, munich)))
        // A null point list yields no URLs.
        assertTrue(TileHelper.getTileUrlsForTour(null).isEmpty())
    }
}
