/*
 * Builds one BaseVideoView per screen and wraps it in PlayerControls, whose emitter listeners feed
 * the time label and play state flows. The same view is attached to the view model. The view model
 * loads the media and exposes uiState and playerStateFlow. Playback starts only once uiState holds
 * both the media and a content token. A Completed status calls onCompleted. Leaving the screen
 * pauses the view and saves the playhead. The overlay reads everything from these flows, so the
 * video view's events drive what is drawn.
 */
package app.player.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.brightcove.player.event.EventType
import com.brightcove.player.view.BaseVideoView
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.feature.player.brightcove.BrightcoveViewModel
import tv.accedo.elevate.feature.player.brightcove.PlayerStatus
import tv.app1001.android.R

/**
 * The "player" route: plays [media] in a video view with its controls, from the saved playhead,
 * once the backend has issued its content token. Calls [onCompleted] when it has played to its end;
 * the playhead is saved when the screen is left.
 */
@Composable
fun PlayerScreen(media: Media, viewModel: BrightcoveViewModel, onCompleted: () -> Unit) {
    val context = LocalContext.current
    // remember keeps the same video view across recompositions; a new view would drop playback and
    // every listener registered on it.
    val videoView = remember { BaseVideoView(context) }
    // Keyed on videoView, so the listeners are registered and viewModel.attach runs once per view,
    // not on each recomposition.
    val controls = remember(videoView) { PlayerControls(videoView).also { viewModel.attach(videoView) } }
    val state by viewModel.uiState.collectAsState()
    val status by viewModel.playerStateFlow.collectAsState()
    val labels by controls.timeLabelState.collectAsState()
    val playing by controls.playing.collectAsState()

    // Loading runs again only when the media argument changes.
    LaunchedEffect(media) { viewModel.load(media) }
    // Keyed on both values. For example, if the media arrives with a null token, the effect
    // returns early and runs again when the token arrives. setVideo comes before seekTo and start,
    // so the saved position applies to the new video.
    LaunchedEffect(state.media, state.contentToken) {
        val current = state.media ?: return@LaunchedEffect
        if (state.contentToken == null) return@LaunchedEffect
        videoView.setVideo(current.asset.id, current.asset.duration)
        videoView.seekTo(state.playheadPosition)
        videoView.start()
    }
    // Keyed on status, so onCompleted fires once each time the status becomes Completed, not on
    // every recomposition.
    LaunchedEffect(status) { if (status == PlayerStatus.Completed) onCompleted() }
    DisposableEffect(videoView) {
        onDispose {
            // Pausing first stops playback before the view model saves the playhead.
            videoView.pause()
            viewModel.savePlayhead()
        }
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // The factory returns the remembered view, so AndroidView shows the same instance each
        // time and never builds its own.
        AndroidView({ videoView }, Modifier.fillMaxSize())
        // A tap on the picture hides the controls, or shows them again.
        Box(Modifier.fillMaxSize().clickable {
            // Hiding goes through the emitter, so the HIDE_CONTROLS listener in PlayerControls
            // sets labels.visible to false. Showing calls updateControllerUI directly, which also
            // refreshes the play state.
            if (labels.visible) videoView.getEventEmitter().emit(EventType.HIDE_CONTROLS) else controls.updateControllerUI(videoView)
        })
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            // Falls back to the argument's title until the view model's media has loaded.
            controlBox(ControlStyle(title = listOf((state.media ?: media).asset.title)))
            Spacer(Modifier.weight(1f))
            // The order matters: a Completed or Failed status wins, and the spinner shows only
            // while the token is still null.
            when {
                status == PlayerStatus.Completed -> Text(stringResource(R.string.player_completed), color = Color.White)
                status == PlayerStatus.Failed -> Text(stringResource(R.string.player_failed), color = Color.White)
                state.contentToken == null -> progressIndicator(ControlStyle(), ProgressSlots.content)
            }
            if (labels.visible) {
                Row {
                    // The icon and label follow `playing`, and a click toggles it: a pause
                    // drawable with pause while playing, otherwise the material play arrow with
                    // start.
                    playPauseButton(
                        Modifier,
                        ControlStyle(),
                        labels,
                        if (playing) painterResource(R.drawable.ic_pause) else rememberVectorPainter(Icons.Filled.PlayArrow),
                        onClick = { if (playing) videoView.pause() else videoView.start() },
                        label = stringResource(if (playing) R.string.player_pause else R.string.player_play),
                    )
                    // Each button seeks SEEK_STEP_MS from the view's current position, e.g. from
                    // 65 000 back to 55 000 ms.
                    seekControls(
                        ControlStyle(),
                        onBackward = { videoView.seekTo(videoView.getCurrentPosition() - SEEK_STEP_MS) },
                        onForward = { videoView.seekTo(videoView.getCurrentPosition() + SEEK_STEP_MS) },
                    )
                }
                // The update block runs on each recomposition. It sets the bar's range to the
                // duration, and progress relative to the offset, e.g. progressLong 65 000 with
                // offset 5 000 gives 60 000. While the user drags, progress is left alone so the
                // thumb is not pulled back.
                AndroidView({ controls.seekBar }, Modifier.fillMaxWidth()) {
                    it.max = labels.durationLong.toInt()
                    if (!it.dragging) it.progress = (labels.progressLong - it.offset).toInt()
                }
                // Shows the two text labels as "progress / duration", e.g. "01:05 / 42:10".
                timeLabel(ControlStyle(), labels.progress, labels.duration)
            }
        }
    }
}

/**
 * 10 000 ms, the ten seconds shown on the backward and forward icons.
 */
private const val SEEK_STEP_MS = 10_000L
