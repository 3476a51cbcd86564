package de.dalrodex.library.model

import de.dalrodex.library.network.enums.GuideType

/** Room query result of GuideDao.loadAllOrderedByName. */
data class GuideShorten(
        var id: Int,
        var name: String,
        var elementsNr: Int,
        var center: Point,
        var type: GuideType,
        var androidSku: String?
)
