/*
 * Data class holding a short summary of one tour: its id, name, creation time, start point,
 * distance, duration, ascent and descent, pictograms, status, difficulty and tags.
 */
package de.dalrodex.library.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.support.annotation.NonNull
import de.dalrodex.library.network.enums.TourDifficulty

/**
 * Room stores it as an entity whose primary key is the non-null integer id.
 */
@Entity
data class TourShorten(
        @PrimaryKey
        @NonNull
        var id: Int,
        var name: String,
        var createdAt: String,
        var startpoint: Point,
        var distance: Double,
        var duration: Int,
        var altUp: Double,
        var altDown: Double,
        var pictograms: String,
        var status: String,
        var difficulty: TourDifficulty,
        var tags: List<String>
)
