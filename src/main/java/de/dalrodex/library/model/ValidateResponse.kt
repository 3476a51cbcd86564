/*
 * Moshi maps a JSON reply's integer status and guideId onto this class.
 */
package de.dalrodex.library.model

import com.squareup.moshi.Json

data class ValidateResponse(@Json(name= "status") var status: Int, @Json(name = "guideId") var guideId: Int)
