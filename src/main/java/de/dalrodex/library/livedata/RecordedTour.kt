package de.dalrodex.library.livedata

/** A tour being recorded; speeds in km/h. */
data class RecordedTour(
    val points: List<CommonLocation> = emptyList(),
    val distanceSoFarM: Double = 0.0,
    val timeElapsedSec: Long = 0,
    val averageSpeed: Double? = null,
    val actualSpeed: Double? = null,
    val maxSpeed: Double? = null
)
