package app.ui.page

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import content.ContainersView
import kotlinx.coroutines.flow.StateFlow
import localization.localizedStringResource
import tv.accedo.elevate.app.ElevateApplication
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.cms.Container
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.app1001.android.R

/** The page route's id: each page registers its own literal route, so the argument has a default. */
val PageIdArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    defaultValue = ""
}

/** The CMS page's rows, each filled with its query's first page of assets; rows with none are left out. */
internal suspend fun ElevateApplication.pageRows(pageId: String): List<Container> =
    pageSource.fetch(pageId).getOrThrow().containers
        .map { it.copy(items = catalogueApi.assets(it.query).items) }
        .filter { it.items.isNotEmpty() }

/**
 * A top-level page: its rows of assets. A tap opens the asset's detail, or plays a live channel
 * when playback is on; "See all" opens the row. The bar offers search, and sign-in to a signed-out
 * user or a subscription to one on the free package.
 */
fun PageScreenContent(
    authState: StateFlow<AuthState>,
    packageType: StateFlow<PackageType>,
    onDetail: (Asset) -> Unit,
    onPlay: (Asset) -> Unit,
    onRetry: () -> Unit,
    onSeeAll: (Container) -> Unit,
    isPlayback: Boolean,
    onSearch: () -> Unit,
    onSignIn: () -> Unit,
    onSubscribe: () -> Unit,
    page: Page,
): @Composable (NavBackStackEntry) -> Unit = {
    val auth by authState.collectAsState()
    val userType by packageType.collectAsState()
    Screen(page.title, onBack = null, actions = {
        IconButton(onClick = onSearch) { Icon(Icons.Filled.Search, localizedStringResource(R.string.search)) }
        when {
            !auth.isLoggedIn() -> TextButton(onClick = onSignIn) { Text(localizedStringResource(R.string.pageSignIn)) }
            userType.isFree() -> TextButton(onClick = onSubscribe) { Text(localizedStringResource(R.string.subscribe)) }
        }
    }) {
        Loaded(page.id, { pageRows(page.id) }, onRetry) { rows ->
            ContainersView(
                containers = rows,
                onItemClick = { if (isPlayback && it.type == Asset.Type.CHANNEL) onPlay(it) else onDetail(it) },
                onViewAllClick = onSeeAll,
                onFocusChange = {},
                query = "",
                onNextPage = {},
                userType = userType,
            )
        }
    }
}
