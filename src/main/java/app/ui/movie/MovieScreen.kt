/*
 * Wires the movie route to DetailScreen. It provides argument builders for assetId and for an
 * autoPlay flag that defaults to false, and the route's deep links. MovieContent reads both
 * arguments from the back stack entry. It collects the package type from its StateFlow, so the
 * detail screen's play gate follows package changes.
 */
package app.ui.movie

import app.ui.page.routeDeepLinks
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import kotlinx.coroutines.flow.StateFlow
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.isp.ISPType
import tv.accedo.elevate.domain.model.subscription.PackageType

/**
 * assetId has no default; MovieContent still reads a missing value as an empty string.
 */
val MovieAssetIdArgument: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }

val MovieAutoPlayArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.BoolType
    defaultValue = false
}

/**
 * autoPlay is an optional query parameter here; a link without it gets the argument's default of
 * false, so the screen does not autoplay.
 */
val movieDeepLinks = routeDeepLinks("movie/{assetId}?autoPlay={autoPlay}")

/** A movie's detail (see [DetailScreen]); it plays at once when autoplay is on and the route asks for it. */
fun MovieContent(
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
        page.title, entry.arguments?.getString("assetId").orEmpty(), userType,
        autoPlay && entry.arguments?.getBoolean("autoPlay") == true,
        onBack, onNavigate, onPlaybackAuth, onPrimary, onSecondary, onAsset, play,
    )
}
