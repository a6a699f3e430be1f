/*
 * Draws a one-line message strip pinned to the bottom of the space left inside the given padding.
 * Both public banners go through the private BottomStrip, which picks the text colour from the
 * strip's own colour. When the padding includes the bottom bar's height, the strip sits just above
 * the bar.
 */
package banners

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import localization.localizedStringResource
import theme.AppTheme
import theme.textColorFor
import tv.app1001.android.R

/** A strip above the bottom bar saying the device is offline; nothing while connected. */
@Composable
fun OfflineBanner(padding: PaddingValues, isConnected: Boolean) {
    // The strip uses the theme's error colour, and textColorFor chooses a readable text colour for
    // it.
    if (!isConnected) BottomStrip(padding, localizedStringResource(R.string.offlineBanner), AppTheme.colors.error)
}

/** A strip above the bottom bar while an item plays elsewhere (episodeId: the item playing). */
@Composable
fun PlaybackBanner(padding: PaddingValues, visible: Boolean, episodeId: Long) {
    if (visible) BottomStrip(padding, localizedStringResource(R.string.playbackBanner), AppTheme.colors.contentColor)
}

/**
 * The Box fills all the space the parent gives, minus the padding, and aligns its child
 * bottom-centre. That pins the strip to the lower edge of the padded area.
 */
@Composable
private fun BottomStrip(padding: PaddingValues, text: String, color: Color) {
    Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.BottomCenter) {
        // Background comes before padding in the modifier chain, so the colour also covers the 8dp
        // inset around the text.
        Text(
            text = text,
            color = textColorFor(color),
            modifier = Modifier.fillMaxWidth().background(color).padding(8.dp),
        )
    }
}
