/*
 * Read-only y and x coordinate pair whose fields Moshi maps to JSON.
 */
package de.dalrodex.library.model

import com.squareup.moshi.Json

data class PoiPointForUpload(
        @Json(name = "y") val y: Double,
        @Json(name = "x") val x: Double
)
