package de.dalrodex.library.testlab

import de.dalrodex.library.model.Poi
import de.dalrodex.library.model.RichContent

/**
 * Pairs an optional POI with its optional rich content; clone returns a copy with either field
 * replaced, keeping the other.
 */
data class PoiDetailContainer(val poi: Poi? = null, val poiRichContent: List<RichContent>? = null) {
    fun clone(poi: Poi? = this.poi, poiRichContent: List<RichContent>? = this.poiRichContent) =
            PoiDetailContainer(poi, poiRichContent)
}
