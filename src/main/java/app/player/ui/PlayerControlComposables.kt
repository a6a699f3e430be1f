package app.player.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import tv.app1001.android.R

/** How a player control is drawn: [visible] or not, with the lines of its [title] and [subtitle]. */
data class ControlStyle(
    val visible: Boolean = true,
    val title: List<String> = emptyList(),
    val subtitle: List<String> = emptyList(),
)

object ProgressSlots {
    /** What the progress indicator shows while the player loads. */
    val content: @Composable () -> Unit = { CircularProgressIndicator(color = Color.White) }
}

/** The buttons that move the playhead 10 seconds back or forward. */
@Composable
fun seekControls(style: ControlStyle, onBackward: () -> Unit = {}, onForward: () -> Unit = {}) {
    if (!style.visible) return
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBackward) {
            Image(painterResource(R.drawable.icn_backward_10), stringResource(R.string.player_backward))
        }
        IconButton(onClick = onForward) {
            Image(painterResource(R.drawable.icn_forward_10), stringResource(R.string.player_forward))
        }
    }
}

/** How far playback has come, as a share of the whole (0 to 1). */
@Composable
fun seekBar(style: ControlStyle, fraction: Float = 0f) {
    if (style.visible) LinearProgressIndicator(fraction, Modifier.fillMaxWidth(), color = Color.White)
}

/** The title and subtitle lines above the controls. */
@Composable
fun controlBox(style: ControlStyle) {
    if (!style.visible) return
    Column {
        style.title.forEach { Text(it, color = Color.White, style = MaterialTheme.typography.h6) }
        style.subtitle.forEach { Text(it, color = Color.White) }
    }
}

@Composable
fun playPauseButton(
    modifier: Modifier,
    style: ControlStyle,
    timeLabels: TimeLabels,
    painter: Painter,
    onClick: () -> Unit = {},
    label: String? = null,
) {
    if (!style.visible) return
    IconButton(onClick = onClick, modifier = modifier) { PauseIcon(style, painter, timeLabels, label) }
}

/** The play/pause icon, shown with the controls. */
@Composable
fun PauseIcon(style: ControlStyle, painter: Painter, timeLabels: TimeLabels, label: String? = null) {
    if (style.visible && timeLabels.visible) Image(painter, contentDescription = label)
}

@Composable
fun progressIndicator(style: ControlStyle, content: @Composable () -> Unit) {
    if (style.visible) Box(contentAlignment = Alignment.Center) { content() }
}

/** The playhead and the duration, e.g. "01:05 / 42:10". */
@Composable
fun timeLabel(style: ControlStyle, progress: String, duration: String) {
    if (style.visible) Text("$progress / $duration", color = Color.White)
}
