/*
 * Translates Brightcove player callbacks into changes on a BrightcoveViewModel: player status flow
 * updates, UI state copies, next-up countdown jobs and posts to PlayerEventBus. One router
 * instance handles one fixed eventType, so each instance acts as a separate listener whose branch
 * is chosen at construction and never changes. Branches share the view model's pendingJob, and
 * together they ensure at most one countdown coroutine is tracked there.
 */
package app.player.ui

import com.brightcove.player.event.Event
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.HttpDataSource
import connectivity.Connectivity
import errors.ErrorCategory
import events.PlayerEventBus
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import live.LiveError
import network.NetworkError
import playback.ErrorAction
import java.util.Locale
import kotlin.math.ceil
import timber.log.Timber
import tv.accedo.elevate.feature.player.brightcove.BrightcoveViewModel
import tv.accedo.elevate.feature.player.brightcove.PlayerStatus

/**
 * Receives Brightcove player events and bandwidth samples and forwards them to [viewModel].
 * [eventType] selects which handler in [processEvent] runs.
 */
class BrightcoveEventRouter(
    val eventType: Int,
    val viewModel: BrightcoveViewModel,
)
    :
    BandwidthMeter.EventListener,
    com.brightcove.player.event.EventListener {
    /**
     * Each sample overwrites the previous values, so analyticsParams holds only the latest elapsed
     * time, stored under "position", and the latest bitrate, both as strings.
     */
    override fun onBandwidthSample(
        elapsedMs: Int,
        bytes: Long,
        bitratePerSecond: Long,
    ) {
        viewModel.analyticsParams["position"] = elapsedMs.toString()
        viewModel.analyticsParams["bitrate"] = bitratePerSecond.toString()
    }

    /**
     * Branches that dereference event with !! need a non-null event and throw otherwise; branches
     * 1, 6, 7, 11, 13 to 17 and 20 to 22 ignore it.
     */
    override fun processEvent(event: Event?) {
        when (eventType) {
            1 -> {
                PlayerEventBus.get().post(VideoEnded(viewModel))
                val show = viewModel.uiState.value.showNextUp
                // hasNext is already false when showNextUp is off, and a null media counts as
                // having no next item.
                val hasNext = show && (viewModel.uiState.value.media?.hasNext() ?: false)
                when {
                    show && hasNext -> {
                        // Any running countdown is cancelled before the new one replaces it, so
                        // two countdowns never run against the same pendingJob slot; passing 0L
                        // starts it with no remaining time.
                        viewModel.pendingJob?.cancel()
                        viewModel.pendingJob = viewModel.uiScope.launch {
                            viewModel.nextCountdown(0L)
                        }
                    }
                    else -> {
                        viewModel.playerStateFlow.update { PlayerStatus.Completed }
                    }
                }
            }

            2 -> {
                viewModel.onPlaybackProgress(event!!)
                PlayerEventBus.get().post(PlaybackProgressed(viewModel))
            }

            3 -> {
                viewModel.onPlaybackProgress(event!!)
                PlayerEventBus.get().post(PlaybackPaused(viewModel))
            }

            4 -> {
                viewModel.onPlaybackProgress(event!!)
                PlayerEventBus.get().post(PlaybackResumed(viewModel))
            }

            5 -> {
                viewModel.onPlaybackProgress(event!!)
                PlayerEventBus.get().post(PlaybackSeeked(viewModel))
            }

            6 -> {
                // Cancelling and nulling pendingJob lets the credits check in branch 12 launch a
                // fresh countdown later, because that check only launches when the slot is null.
                viewModel.pendingJob?.cancel()
                viewModel.pendingJob = null
            }

            7 -> {
                viewModel.pendingJob?.cancel()
                viewModel.pendingJob = null
            }

            8 -> {
                // The event must carry an Exception under "error"; a missing or different value
                // makes this cast throw.
                val error = event!!.properties["error"] as Exception
                val isLive = viewModel.uiState.value.isLive
                val isConnected = viewModel.connectivityFlow.value !is Connectivity.Disconnected
                val category = when {
                    // The HTTP check runs first, so an HttpDataSourceException is classed as Retry
                    // or Connection even if its cause is a BehindLiveWindowException.
                    error is HttpDataSource.HttpDataSourceException -> {
                        when {
                            // Retry applies only to a live stream while the connectivity flow is
                            // not Disconnected; VOD or offline playback falls to Connection.
                            isLive && isConnected -> ErrorAction.Retry
                            else -> NetworkError.Connection
                        }
                    }
                    error.cause is BehindLiveWindowException -> LiveError.BehindLive
                    else -> ErrorCategory.Unknown
                }

                // Connection and Retry both end as Failed, BehindLive as Stopped, and Unknown
                // leaves the player status unchanged.
                when (category) {
                    NetworkError.Connection -> viewModel.playerStateFlow.update { PlayerStatus.Failed }
                    ErrorAction.Retry -> viewModel.playerStateFlow.update { PlayerStatus.Failed }
                    LiveError.BehindLive -> viewModel.playerStateFlow.update { PlayerStatus.Stopped }
                    else -> {}
                }

                // The error is posted for every category, including Unknown.
                PlayerEventBus.get().post(PlaybackError(event, viewModel))
            }

            9 -> {
                // Pod size, ad duration and position within the pod come from the IMA AdEvent
                // stored under "adEvent", which must be present.
                val adEvent = event!!.getProperty("adEvent") as AdEvent
                val totalAds = adEvent.ad.adPodInfo.totalAds
                val duration = adEvent.ad.duration
                val adPosition = adEvent.ad.adPodInfo.adPosition
                viewModel.mutableUiState.update {
                    it.copy(
                        isAdPlaying = true,
                        isAdStarted = true,
                        adDuration = duration,
                        adsSequence = adPosition,
                        adsNumber = totalAds,
                    )
                }
            }

            10 -> {
                val playheadPositionLong =
                    event!!.getProperty("playheadPositionLong")
                // The property is cast to Long, so a missing or non-Long value throws here.
                viewModel.mutableUiState.update { it.copy(adProgress = playheadPositionLong as Long) }
            }

            11 -> {
                viewModel.mutableUiState.update { it.copy(isAdPlaying = false, isAdStarted = false) }
            }

            12 -> {
                val playheadPosition = event!!.getLongProperty("playheadPositionLong")
                // Skip and next-up overlays are computed only for non-live content with markers
                // enabled; otherwise UI state is left untouched.
                if (!viewModel.uiState.value.isLive && !viewModel.uiState.value.hideSkipMarkers) {
                    val introStart = viewModel.uiState.value.introStart
                    val introEnd = viewModel.introDuration + introStart
                    // Both ranges are inclusive; with introStart 10000 and introDuration 30000,
                    // positions 10000 through 40000 show the skip-intro button.
                    val isInIntro = playheadPosition in introStart..introEnd
                    val creditsStart = viewModel.uiState.value.creditsStart
                    val creditsEnd = viewModel.creditsDuration + creditsStart
                    val isInCredits = playheadPosition in creditsStart..creditsEnd
                    val remainingMs = creditsEnd - playheadPosition
                    // Rounding up keeps a partial second visible: 4200 ms left gives 5; outside
                    // the credits the value can be negative, e.g. -1500 ms gives -1.
                    val remainingSeconds = ceil(remainingMs / 1000.0).toInt()
                    val hasNext = if (viewModel.uiState.value.showNextUp) {
                        viewModel.uiState.value.media?.hasNext() ?: false
                    } else {
                        false
                    }
                    viewModel.mutableUiState.update {
                        it.copy(
                            showSkipIntro = isInIntro,
                            showNextUpOverlay = isInCredits && hasNext,
                            nextUpSeconds = remainingSeconds,
                        )
                    }
                    // Start the next-up countdown once playback is inside the credits
                    if (viewModel.uiState.value.showNextUp && playheadPosition in creditsStart..creditsEnd) {
                        // The countdown is launched only while no job is held, so repeated
                        // progress events inside the credits do not restart it; it starts with the
                        // milliseconds left until creditsEnd.
                        if (viewModel.pendingJob == null) {
                            viewModel.pendingJob?.cancel()
                            viewModel.pendingJob = viewModel.uiScope.launch {
                                viewModel.nextCountdown(remainingMs)
                            }
                        }
                    }
                }
            }

            13 -> {
                // These three branches write the same two ad flags as branches 9 and 11 but in
                // different combinations; 14 marks an ad as playing but not started.
                viewModel.mutableUiState.update { it.copy(isAdPlaying = false, isAdStarted = false) }
            }

            14 -> {
                viewModel.mutableUiState.update { it.copy(isAdPlaying = true, isAdStarted = false) }
            }

            15 -> {
                viewModel.mutableUiState.update { it.copy(isAdPlaying = true, isAdStarted = true) }
            }

            16 -> {
                // Branches 16 and 17 only toggle isEndOfPlaylist and touch nothing else.
                viewModel.mutableUiState.update { it.copy(isEndOfPlaylist = true) }
            }

            17 -> {
                viewModel.mutableUiState.update { it.copy(isEndOfPlaylist = false) }
            }

            18 -> {
                // runCatching wraps the whole branch, so a null event or a failed state update is
                // logged rather than thrown.
                runCatching {
                    val allSubtitles =
                        event!!.properties["languages"] as? List<String>
                    viewModel.mutableUiState.update { state ->
                        state.copy(
                            subtitles = if (!allSubtitles.isNullOrEmpty()) {
                                allSubtitles.map {
                                    // Each tag is turned into a display name in the device's
                                    // default locale, keeping list order.
                                    Locale.forLanguageTag(it).displayLanguage
                                }
                            } else {
                                emptyList()
                            },
                        )
                    }
                }
                    .onFailure {
                        Timber.tag("BrightcoveController")
                        Timber.d(it, "Wrong type of TRACKS in SubtitleTracks event ${it.message}")
                    }
            }

            19 -> {
                runCatching {
                    val allAudio: ArrayList<String>? =
                        (event!!.properties["tracks"] as? List<String>)?.run {
                            val newValues = ArrayList<String>()
                            this.toMutableList().forEach { audio ->
                                if (audio != "null") {
                                    newValues.add(audio)
                                }
                            }
                            newValues
                        }
                    // The active track is compared against the filtered raw tags, not the display
                    // names.
                    val activeAudio: String? = event.properties["track"] as? String
                    viewModel.mutableUiState.update { state ->
                        state.copy(
                            audioTracks = if (!allAudio.isNullOrEmpty()) {
                                // Display names are mapped in the same order as allAudio, so an
                                // index into allAudio also indexes audioTracks.
                                allAudio.map {
                                    Locale.forLanguageTag(it).displayLanguage
                                }
                            } else {
                                emptyList()
                            },
                            selectedAudioTrack = when {
                                // indexOf yields -1 when the active track is not in the filtered
                                // list; with no tracks or no active track the selection defaults
                                // to 0.
                                !allAudio.isNullOrEmpty() && !activeAudio.isNullOrEmpty() ->
                                    allAudio.indexOf(activeAudio)
                                else -> 0
                            },
                        )
                    }
                }
                    .onFailure {
                        Timber.d(it, "Error: ${it.message}")
                        Timber.tag("BrightcoveController").w(it, "Wrong type of TRACKS in AudioTracks event")
                    }
            }

            20 -> {
                // Branches 20 to 22 only post to the event bus and leave view model state
                // untouched.
                PlayerEventBus.get().post(PlayerNotified(viewModel))
            }

            21 -> {
                PlayerEventBus.get().post(PlaybackNotified(viewModel))
            }

            22 -> {
                PlayerEventBus.get().post(PlaybackReported(viewModel))
            }

            else -> {
                // Any eventType outside 1 to 22 lands here, which requires a non-null event and
                // reports progress before posting the change.
                viewModel.onPlaybackProgress(event!!)
                PlayerEventBus.get().post(PlaybackChanged(viewModel))
            }
        }
    }
}
