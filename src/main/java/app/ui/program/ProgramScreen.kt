package app.ui.program

import app.ui.movie.DetailScreen
import app.ui.page.routeDeepLinks
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.flow.StateFlow
import localization.localizedStringResource
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.isp.ISPType
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.app1001.android.R

val ProgramChannelIdArgument: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }

val ProgramIdArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    defaultValue = ""
}

/** Start and end of the programme, in epoch milliseconds; 0 when not given. */
val ProgramStartArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.LongType
    defaultValue = 0L
}

val ProgramEndArgument: NavArgumentBuilder.() -> Unit = ProgramStartArgument

val ChannelIdArgument: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }

val programDeepLinks = routeDeepLinks("program/{channelId}?program={programId}&startTime={start}&endTime={end}")

/**
 * A programme on a channel (see [DetailScreen]): the programme when the route names one, else the
 * channel, with the programme's start and end times when given.
 */
fun ProgramContent(
    onBack: () -> Unit,
    onNavigate: (String, Boolean) -> Unit,
    onPlaybackAuth: () -> Unit,
    onSecondary: () -> Unit,
    onAsset: (Asset) -> Unit,
    play: (Media) -> Unit,
    onPrimary: (ISPType) -> Unit,
    packageType: StateFlow<PackageType>,
    page: Page,
    autoPlay: Boolean,
): @Composable (NavBackStackEntry) -> Unit = { entry ->
    val args = entry.arguments
    val userType by packageType.collectAsState()
    val start = args?.getLong("start") ?: 0L
    val end = args?.getLong("end") ?: 0L
    val time = DateFormat.getTimeInstance(DateFormat.SHORT)
    DetailScreen(
        page.title, args?.getString("programId").orEmpty().ifEmpty { args?.getString("channelId").orEmpty() },
        userType, autoPlay, onBack, onNavigate, onPlaybackAuth, onPrimary, onSecondary, onAsset, play,
        subtitle = if (start > 0 && end > 0) localizedStringResource(R.string.programTime).format(time.format(Date(start)), time.format(Date(end))) else "",
    )
}

/** A live channel's detail (see [DetailScreen]); it plays at once when autoplay is on. */
fun ChannelContent(
    onBack: () -> Unit,
    onNavigate: (String, Boolean) -> Unit,
    onPlaybackAuth: () -> Unit,
    onSecondary: () -> Unit,
    onAsset: (Asset) -> Unit,
    play: (Media) -> Unit,
    onPrimary: (ISPType) -> Unit,
    packageType: StateFlow<PackageType>,
    page: Page,
    autoPlay: Boolean,
): @Composable (NavBackStackEntry) -> Unit = { entry ->
    val userType by packageType.collectAsState()
    DetailScreen(
        page.title, entry.arguments?.getString("channelId").orEmpty(), userType, autoPlay,
        onBack, onNavigate, onPlaybackAuth, onPrimary, onSecondary, onAsset, play,
    )
}
