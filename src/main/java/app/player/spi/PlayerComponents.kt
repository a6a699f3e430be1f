/*
 * Exposes read-only snapshots of the current playback state and seek state.
 */
package app.player.spi

import playback.PlaybackState
import playback.SeekState

interface PlayerComponents {
    fun getPlayerState(): PlaybackState.Snapshot
    fun getSeekState(): SeekState.Snapshot
}
