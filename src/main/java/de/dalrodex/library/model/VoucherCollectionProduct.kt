/*
 * Moshi maps the JSON strings id and name and the integer collectionId onto this class.
 */
package de.dalrodex.library.model

import com.squareup.moshi.Json

data class VoucherCollectionProduct(@Json(name = "id") var id: String, @Json(name = "name") var name: String, @Json(name = "collectionId") var collectionId: Int)
