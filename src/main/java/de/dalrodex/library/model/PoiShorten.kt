/*
 * Room entity keyed by id that keeps a subset of Poi's fields without JSON annotations.
 */
package de.dalrodex.library.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.support.annotation.NonNull

/**
 * Only imageLocalPath may be null; every other field must be set.
 */
@Entity
data class PoiShorten(

        @PrimaryKey @NonNull var id: Long,
        var createdAt: String,
        var name: String,
        var category: Int,
        var point: Point,
        var imageLocalPath: String?,

        var tourId: Int


)
