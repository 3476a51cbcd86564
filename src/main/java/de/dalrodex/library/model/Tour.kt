/*
 * A Room row of table "Tour", keyed by id; ToursFragment turns its name, duration, altUp,
 * distance, difficulty and tags into one list row.
 */
package de.dalrodex.library.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import de.dalrodex.library.network.enums.TourDifficulty

@Entity(tableName = "Tour")
data class Tour(
        @PrimaryKey var id: Int,
        var guideId: Int,
        var name: String,
        var createdAt: String,
        var startpoint: Point,
        var distance: Double,
        var duration: Int,
        var altUp: Double,
        var altDown: Double,
        var pictograms: String,
        var difficulty: TourDifficulty,
        var status: String,
        var tags: List<String>,
        var isCustom: Boolean,
        var isUploaded: Boolean
)
