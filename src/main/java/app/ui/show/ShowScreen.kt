package app.ui.show

import app.ui.movie.DetailScreen
import app.ui.page.routeDeepLinks
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.isp.ISPType
import tv.accedo.elevate.domain.model.subscription.PackageType

val showArguments = listOf(
    navArgument("assetId") { type = NavType.StringType },
    navArgument("seasonId") { type = NavType.StringType; defaultValue = "" },
    navArgument("episodeId") { type = NavType.StringType; defaultValue = "" },
    navArgument("autoPlay") { type = NavType.BoolType; defaultValue = false },
    navArgument("comingSoon") { type = NavType.BoolType; defaultValue = false },
)

val showDeepLinks =
    routeDeepLinks("show/{assetId}?season={seasonId}&episode={episodeId}&autoPlay={autoPlay}&comingSoon={comingSoon}")

/**
 * A show's detail and its episodes (see [DetailScreen]). Play starts the episode the route names, else
 * the first; it plays at once when autoplay is on and the route asks for it. A coming-soon show has
 * no Play.
 */
fun ShowContent(
    page: Page,
    autoPlay: Boolean,
    onBack: () -> Unit,
    onNavigate: (String, Boolean) -> Unit,
    play: (Media) -> Unit,
    onAsset: (Asset) -> Unit,
    onPlaybackAuth: () -> Unit,
    onPrimary: (ISPType) -> Unit,
    onSecondary: () -> Unit,
    packageType: PackageType,
): @Composable (NavBackStackEntry) -> Unit = { entry ->
    val args = entry.arguments
    DetailScreen(
        page.title, args?.getString("assetId").orEmpty(), packageType, autoPlay && args?.getBoolean("autoPlay") == true,
        onBack, onNavigate, onPlaybackAuth, onPrimary, onSecondary, onAsset, play,
        episodeId = args?.getString("episodeId").orEmpty(),
        comingSoon = args?.getBoolean("comingSoon") == true,
    )
}
