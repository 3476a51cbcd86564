/*
 * Maps route points to zoom-11 map tiles with the standard Web Mercator tile formulas and builds
 * one zip download URL per distinct tile. It also downloads such a zip into the osmdroid base
 * folder. The URL builders drop duplicate tiles, and the download skips files that are already
 * present.
 */
package de.dalrodex.library.utils

import de.dalrodex.library.livedata.Logger
import de.dalrodex.library.model.Point
import de.dalrodex.library.network.RestClientObject
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.HashMap
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

object TileHelper {
    fun getGeofabrikTileUrlsForTour(points: List<Point>?): Map<String, String> {
        val result = HashMap<String, String>()
        val zoomLevel = 11.0
        // Keying by URL merges points that fall in the same tile. The value is the zip name with x
        // and y zero-padded to seven digits, so 1100 becomes 0001100. Null points give an empty
        // map.
        points?.forEach { point ->
            val y = lat2tile(point.y, zoomLevel).toInt().toString()
            val x = long2tile(point.x, zoomLevel).toInt().toString()
            result["http://tile-export.example/zip?z_start=11&z_end=16&x=$x&y=$y"] = "kmt1116${x.padStart(7, '0')}${y.padStart(7, '0')}.zip"
        }
        return result
    }

    fun getTileUrlsForTour(points: List<Point>?): List<String> {
        // A set drops duplicate tiles while keeping them in first-seen order.
        val result = mutableSetOf<String>()
        val zoomLevel = 11.0
        points?.forEach { point ->
            val y = lat2tile(point.y, zoomLevel).toInt().toString()
            val x = long2tile(point.x, zoomLevel).toInt().toString()
            result.add("http://tile-archive.example/kmt1116${x.padStart(7, '0')}${y.padStart(7, '0')}.zip?layer=kmt&z_start=11&z_end=16&x=$x&y=$y")
        }
        return result.toList()
    }

    /**
     * Example: longitude 0 at zoom 11 gives floor(0.5 * 2048) = 1024.
     */
    fun long2tile(lon: Double, zoom: Double): Double {
        return (floor((lon + 180) / 360 * 2.0.pow(zoom)))
    }

    /**
     * Example: latitude 0 gives ln(0 + 1) = 0, so the result is floor(1 / 2 * 2048) = 1024;
     * northern latitudes give smaller rows.
     */
    fun lat2tile(lat: Double, zoom: Double): Double {
        return (floor(
            (1 - ln(tan(lat * Math.PI / 180) + 1 / cos(lat * Math.PI / 180)) / Math.PI)
                    / 2 * 2.0.pow(zoom)
        ))
    }

    @Throws(IOException::class)
    fun downloadMapZipSync(downloadUrl: String, zipFileName: String): Boolean {
        val destinationFilePath = FileStorageUtils.combinePath(FileStorageUtils.getOsmdroidBasePath().absolutePath, zipFileName)
        val destinationFile = File(destinationFilePath)
        // An existing file counts as success, and no request is made.
        if (destinationFile.exists()) return true

        Logger.logDebug("before $downloadUrl", "ET_DLMAP")
        // execute() blocks the calling thread, and any IOException it throws reaches the caller,
        // because the catch blocks below cover only the write.
        val resp = RestClientObject.getHttpClientSimple().newCall(
                Request.Builder().url(downloadUrl).build()
        ).execute()

        Logger.logDebug("after (${resp.isSuccessful})", "ET_DLMAP")
        if (!resp.isSuccessful) {
            return false
        }

        resp.body?.let { body ->
            try {
                // An IOException while writing is caught here: the partial file is deleted, so a
                // later call downloads again, and false is returned, as for other exceptions.
                try {
                    FileStorageUtils.writeResponseBodyToDisk(body, destinationFile)
                } catch (e: IOException) {
                    e.printStackTrace()
                    destinationFile.delete()
                    return false
                }
                Logger.logDebug("after saveBytesToFile()", "ET_DLMAP")
            } catch (ex: Exception) {
                Logger.logDebug("saveBytesToFile() failed", "ET_DLMAP")
                return false
            }
        }

        return true
    }
}
