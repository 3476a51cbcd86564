/*
 * Holds one record that Room stores as a table row keyed by id, and that Moshi maps to JSON
 * through the named field annotations.
 */
package de.dalrodex.library.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.support.annotation.NonNull

import com.squareup.moshi.Json

@Entity
data class Poi(

        @PrimaryKey
        @Json(name = "id") @NonNull var id: Long,
        @Json(name = "createdAt") var createdAt: String,
        @Json(name = "changedAt") var changedAt: String,
        @Json(name = "category") var category: Int,
        @Json(name = "point") var point: Point,
        @Json(name = "content") var content: Content,
        @Json(name = "name") var name: String,
        @Json(name = "creator") var creator: String,
        @Json(name = "tags") var tags: List<String>,
        @Json(name = "coordinateIndex") var coordinateIndex: Int,

        var imageLocalPath: String? ,
        var tourId: Int

)
