/*
 * Room entity for one coordinate sample with y, x, z and a time string, mapped to JSON by Moshi.
 */
package de.dalrodex.library.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.support.annotation.NonNull

import com.squareup.moshi.Json

/**
 * An id of 0 on insert lets Room assign a new key; tourId has no JSON name.
 */
@Entity
data class Point(
        @NonNull @PrimaryKey(autoGenerate = true) var id: Int,
        @Json(name = "y") val y: Double,
        @Json(name = "x") val x: Double,
        @Json(name = "z") val z: Double,
        @Json(name = "time") val time: String,
        var tourId: Int
)
