/*
 * Holds the one in-progress track; recording counts as active exactly while a track is set, and
 * stop() only clears the reference.
 */
package de.dalrodex.library.recording

object RecordingManager {
    var track: RecordedTrack? = null
        private set

    fun start(recordedTrack: RecordedTrack) { track = recordedTrack }
    fun stop() { track = null }
    fun isRecordingInProgress(): Boolean = track != null
    /** meters */
    fun getTotalDistance(): Double = track?.totalDistance ?: 0.0
}
