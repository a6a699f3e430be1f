package tv.accedo.elevate.feature.player.brightcove

import tv.accedo.elevate.domain.model.Media

/**
 * What the player screen shows. Times are in milliseconds; [contentToken] is set once the backend
 * has issued the token that lets [media] play, [playheadPosition] is where playback stands.
 */
data class BrightcovePlayerUiState(
    val media: Media? = null,
    val contentToken: String? = null,
    val playheadPosition: Long = 0L,
    val duration: Long = 0L,
    val isLive: Boolean = false,
    val showNextUp: Boolean = false,
    val hideSkipMarkers: Boolean = true,
    val introStart: Long = 0L,
    val creditsStart: Long = 0L,
    val showSkipIntro: Boolean = false,
    val showNextUpOverlay: Boolean = false,
    val nextUpSeconds: Int = 0,
    val isAdPlaying: Boolean = false,
    val isAdStarted: Boolean = false,
    val adDuration: Double = 0.0,
    val adsSequence: Int = 0,
    val adsNumber: Int = 0,
    val adProgress: Long = 0L,
    val isEndOfPlaylist: Boolean = false,
    val subtitles: List<String> = emptyList(),
    val audioTracks: List<String> = emptyList(),
    val selectedAudioTrack: Int = 0,
)
