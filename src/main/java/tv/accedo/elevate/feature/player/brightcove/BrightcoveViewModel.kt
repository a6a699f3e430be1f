package tv.accedo.elevate.feature.player.brightcove

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.player.ui.BrightcoveEventRouter
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventType
import com.brightcove.player.view.BaseVideoView
import connectivity.Connectivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tv.accedo.elevate.domain.model.Media
import kotlin.math.ceil

/**
 * Plays one media at a time: gets its content token and saved playhead from the backend, follows
 * the player's events through [BrightcoveEventRouter] and saves the playhead when playback is left.
 * Intro and credits durations are in milliseconds.
 */
class BrightcoveViewModel(
    private val dataSource: PlayerDataSource,
    val connectivityFlow: StateFlow<Connectivity>,
    val introDuration: Long = 0L,
    val creditsDuration: Long = 0L,
) : ViewModel() {
    val analyticsParams: MutableMap<String, String> = mutableMapOf()
    val mutableUiState = MutableStateFlow(BrightcovePlayerUiState())
    val uiState: StateFlow<BrightcovePlayerUiState> = mutableUiState.asStateFlow()
    val playerStateFlow = MutableStateFlow(PlayerStatus.Idle)
    var pendingJob: Job? = null
    val uiScope: CoroutineScope get() = viewModelScope

    /** Registers the event router on the view's events, each type under the number the router handles it by. */
    fun attach(videoView: BaseVideoView) {
        val emitter = videoView.getEventEmitter()
        ROUTES.forEach { (type, eventType) -> emitter.on(type, BrightcoveEventRouter(eventType, this)) }
    }

    /** Gets the content token and the saved playhead of [media]; with no token it can't play. */
    fun load(media: Media) {
        pendingJob?.cancel()
        pendingJob = null
        playerStateFlow.value = PlayerStatus.Idle
        mutableUiState.update {
            it.copy(media = media, contentToken = null, playheadPosition = 0L, duration = media.asset.duration)
        }
        uiScope.launch {
            val token = dataSource.getContentToken(media.asset.id).getOrNull()
            if (token.isNullOrEmpty()) {
                playerStateFlow.value = PlayerStatus.Failed
                return@launch
            }
            val playhead = dataSource.getPlayhead(media.asset.id).getOrNull() ?: 0L
            mutableUiState.update { it.copy(contentToken = token, playheadPosition = playhead) }
        }
    }

    fun onPlaybackProgress(event: Event) {
        val properties = event.properties
        mutableUiState.update {
            it.copy(
                playheadPosition = if (properties.containsKey("playheadPositionLong"))
                    event.getLongProperty("playheadPositionLong") else it.playheadPosition,
                duration = if (properties.containsKey("durationLong")) event.getLongProperty("durationLong") else it.duration,
            )
        }
    }

    /** Counts the seconds left down to the next media, then plays it. */
    suspend fun nextCountdown(remaining: Long) {
        var left = remaining
        while (left > 0L) {
            mutableUiState.update { it.copy(nextUpSeconds = ceil(left / 1000.0).toInt()) }
            delay(minOf(left, 1000L))
            left -= 1000L
        }
        val next = uiState.value.media?.next ?: return
        pendingJob = null
        savePlayhead()
        load(next)
    }

    /** Saves where playback stands, or the start once the media has been played to its end. */
    fun savePlayhead() {
        val state = uiState.value
        val media = state.media ?: return
        if (state.contentToken == null) return
        val position = if (playerStateFlow.value == PlayerStatus.Completed) 0L else state.playheadPosition
        // Runs on when the screen is left and the view model cleared.
        uiScope.launch(NonCancellable) { dataSource.savePlayhead(media.asset.id, position) }
    }

    private companion object {
        val ROUTES = listOf(
            EventType.COMPLETED to 1,
            EventType.PROGRESS to 2,
            EventType.PAUSE to 3,
            EventType.PLAY to 4,
            EventType.SEEK_TO to 5,
            EventType.SET_VIDEO to 6,
        )
    }
}
