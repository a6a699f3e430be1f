package castcontrols

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cast.CastConnectionState
import cast.CastMedia
import tv.accedo.vdk.chromecast.CastDelegate

/**
 * The bar above the bottom tabs while a Cast session plays something: the media's title; a tap
 * opens the expanded controls. It shows nothing while no session is connected.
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
    Column(modifier.clickable { onLaunchExpandedView(castDelegate.expandedControlsIntent()) }.padding(8.dp)) {
        Text(media.title)
        if (media.subtitle.isNotEmpty()) Text(media.subtitle)
    }
}
