package castcontrols

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cast.CastConnectionState
import cast.CastMedia
import com.brightcove.player.util.StringUtil
import localization.localizedStringResource
import tv.accedo.vdk.chromecast.CastDelegate
import tv.app1001.android.R

/**
 * The bar above the bottom tabs while a Cast session plays something: the media's title and its progress,
 * and a button that stops casting; a tap opens the expanded controls. It shows nothing while no session is connected.
 */
@Composable
fun CastMiniController(
    modifier: Modifier,
    castDelegate: CastDelegate,
    onLaunchExpandedView: (Intent) -> Unit,
) {
    val state by castDelegate.castState.collectAsState()
    val media = state.playbackInfo.media
    if (state.connectionState != CastConnectionState.CONNECTED || media == CastMedia.Empty) return
    val info = state.playbackInfo
    Column(modifier.clickable { onLaunchExpandedView(castDelegate.expandedControlsIntent()) }.padding(8.dp)) {
        Text(media.title)
        if (media.subtitle.isNotEmpty()) Text(media.subtitle)
        LinearProgressIndicator(if (info.duration > 0L) info.position.toFloat() / info.duration else 0f, Modifier.fillMaxWidth())
        Text("${StringUtil.stringForTime(info.position)} / ${StringUtil.stringForTime(info.duration)}")
        TextButton(onClick = { castDelegate.endSession() }) { Text(localizedStringResource(R.string.castStop)) }
    }
}
