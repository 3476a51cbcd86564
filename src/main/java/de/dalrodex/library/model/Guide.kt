/*
 * A Room row of table "Guide", keyed by id; Room stores the list columns tags and elementIds only
 * through type converters.
 */
package de.dalrodex.library.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import de.dalrodex.library.network.enums.GuideType

@Entity(tableName = "Guide")
data class Guide(
        @PrimaryKey var id: Int,
        var name: String,
        var elementsNr: Int,
        var center: Point,
        var type: GuideType,
        var androidSku: String?,
        var itunesId: String?,
        var clientGroup: String?,
        var tags: List<String>,
        var elementIds: List<Int>
)
