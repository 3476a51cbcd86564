/*
 * A Room row of one content block, keyed by id; GuideInfosFragment draws it by its type: header,
 * list, text or image.
 */
package de.dalrodex.library.model

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "RichContent")
data class RichContent(
        @PrimaryKey var id: Long,
        var guideId: Int,
        var tourId: Int,
        var poiId: Long,
        var type: String,
        var text: String,
        var imagekey: String,
        var caption: String,
        var level: Int,
        var items: List<String>,
        var status: String,
        var isPhotoContent: Boolean
)
