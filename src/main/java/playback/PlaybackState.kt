/*
 * Plain value holders for playback and seek-drag state, defaulting to idle.
 */
package playback

object PlaybackState {
    /** Positions in milliseconds. */
    data class Snapshot(val isPlaying: Boolean = false, val positionMs: Long = 0L, val durationMs: Long = 0L)
}

object SeekState {
    data class Snapshot(val isDragging: Boolean = false, val offsetMs: Long = 0L)
}
