/*
 * Lists the offline items from the application's downloadItems flow, showing an empty list until
 * the flow first emits. Each row shows the item's title. An unfinished item also shows a progress
 * bar and ignores taps. A completed item hands its toMedia result to play. toMedia builds one
 * Asset from the saved fields and wraps it as EpisodeMedia only for an episode whose showId is not
 * empty.
 */
package app.ui.downloads

import app.ui.page.Message
import app.ui.page.Screen
import app.ui.page.application
import app.ui.page.routeDeepLinks
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import localization.localizedStringResource
import theme.AppTheme
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.EpisodeMedia
import tv.accedo.elevate.domain.model.Image
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.download.DownloadItem
import tv.accedo.elevate.domain.model.download.DownloadItemEpisode
import tv.accedo.elevate.domain.model.download.DownloadState
import tv.app1001.android.R

val downloadsDeepLinks = routeDeepLinks("downloads")

/** What the player is handed for a saved item: an episode (one with a show) keeps its show, season and number. */
private fun DownloadItem.toMedia(): Media {
    val asset = Asset(id = id, title = title, description = description, images = listOf(Image(imageUrl)), duration = duration)
    // An episode with an empty showId falls back to plain Media, so the player gets no show,
    // season or episode number for it; only the episode branch copies the asset with type EPISODE.
    return if (this is DownloadItemEpisode && showId.isNotEmpty()) EpisodeMedia(
        asset.copy(type = Asset.Type.EPISODE, showId = showId, showTitle = showTitle, seasonNumber = seasonNumber, episodeNumber = episodeNumber),
    ) else Media(asset)
}

/** The items saved for watching offline and how far each got; a finished one plays on a tap. */
fun DownloadsContent(play: (Media) -> Unit): @Composable (NavBackStackEntry) -> Unit = {
    val downloads by application.downloadItems.collectAsState(emptyList())
    Screen(localizedStringResource(R.string.downloads), onBack = null) {
        // The message is drawn above the list, not in its place; with no items the LazyColumn
        // below simply draws nothing.
        if (downloads.isEmpty()) Message(R.string.noDownloads)
        LazyColumn {
            items(downloads) { item ->
                val done = item.state == DownloadState.COMPLETED
                // clickable is disabled until state is COMPLETED, so tapping a row in any other
                // DownloadState does nothing.
                Column(Modifier.fillMaxWidth().clickable(enabled = done) { play(item.toMedia()) }.padding(8.dp)) {
                    Text(item.title, color = AppTheme.colors.onBackground)
                    // item.progress goes unchanged to the indicator, which reads it as a fraction
                    // from 0 to 1, so 0.4 fills 40% of the bar.
                    if (!done) LinearProgressIndicator(progress = item.progress, modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}
