/*
 * Builds the TV guide from two loads done in one Loaded call: the page's rows, whose items are the
 * channels, and up to 100 PROGRAM assets grouped by channelId. Each channel line shows its title,
 * which opens the channel through onAsset, and a Play button that hands Media(channel) to play.
 * The channel's programmes follow, each with its start and end time and title, and each opens
 * through onAsset. Programmes are matched to channels by the channel's id, so a programme whose
 * channelId matches no shown channel is not displayed.
 */
package app.ui.epg

import app.ui.page.Loaded
import app.ui.page.Screen
import app.ui.page.pageRows
import app.ui.page.routeDeepLinks
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import java.text.DateFormat
import java.util.Date
import localization.localizedStringResource
import theme.AppTheme
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.cms.Page
import tv.app1001.android.R

val epgDeepLinks = routeDeepLinks("epg")

/**
 * The TV guide: the channels of the page's rows, each with its programmes and their times. A tap opens
 * a channel or a programme; Play plays the channel live.
 */
fun EpgContent(
    page: Page,
    onAsset: (Asset) -> Unit,
    play: (Media) -> Unit,
): @Composable (NavBackStackEntry) -> Unit = {
    Screen(page.title, onBack = null) {
        // Loaded is keyed on page.id, and its pair result is destructured into rows and the
        // programme map; only the first page of up to 100 programmes is fetched, so later ones
        // never appear.
        Loaded(page.id, { pageRows(page.id) to catalogueApi.assets("type=PROGRAM", pageSize = 100).items.groupBy { it.channelId } }) { (rows, programmes) ->
            val time = DateFormat.getTimeInstance(DateFormat.SHORT)
            val programTime = localizedStringResource(R.string.programTime)
            LazyColumn {
                rows.forEach { row ->
                    item { Text(row.title, style = MaterialTheme.typography.h6, color = AppTheme.colors.onBackground, modifier = Modifier.padding(8.dp)) }
                    items(row.items) { channel ->
                        Row(Modifier.fillMaxWidth().clickable { onAsset(channel) }.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(channel.title, color = AppTheme.colors.onBackground, modifier = Modifier.weight(1f))
                            TextButton(onClick = { play(Media(channel)) }) { Text(localizedStringResource(R.string.player_play)) }
                        }
                        // A channel with no programmes gets an empty list and shows only its own
                        // line; programTime is a format string taking the start then the end, and
                        // Date reads startTime and endTime as milliseconds since the epoch.
                        programmes[channel.id].orEmpty().forEach { programme ->
                            Text(
                                programTime.format(time.format(Date(programme.startTime)), time.format(Date(programme.endTime))) + "  " + programme.title,
                                color = AppTheme.colors.secondary,
                                modifier = Modifier.fillMaxWidth().clickable { onAsset(programme) }.padding(horizontal = 16.dp, vertical = 4.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}
