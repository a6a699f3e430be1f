package app.ui.category

import app.ui.page.Loaded
import app.ui.page.Message
import app.ui.page.Screen
import app.ui.page.application
import app.ui.page.profileId
import app.ui.page.routeDeepLinks
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.navArgument
import catalog.ViewAllDestination
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import lists.ShowVerticalListView
import tv.accedo.elevate.app.ElevateApplication
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.AssetPage
import tv.accedo.elevate.domain.model.cms.Container
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.app1001.android.R

/** The "see all" screen of a row: the one route that ViewAllDestination (and nk.SeeAllDestination) builds. */
const val collectionRoute = ViewAllDestination.route

val collectionArguments = listOf(
    navArgument("title") { type = NavType.StringType; defaultValue = "" },
    navArgument("query") { type = NavType.StringType; defaultValue = "" },
    navArgument("type") { type = NavType.IntType; defaultValue = 3 },
    navArgument("itemType") { type = NavType.IntType; defaultValue = 1 },
    navArgument("live") { type = NavType.BoolType; defaultValue = false },
)

/** ViewAllDestination's item type codes: 1 wide, 2 portrait, 3 category, 4 recommendation, 5 continue watching. */
internal fun itemTypeOf(code: Int): Container.ItemType = when (code) {
    2 -> Container.ItemType.Portrait
    3 -> Container.ItemType.Category
    4 -> Container.ItemType.MovieRecommendations
    5 -> Container.ItemType.ContinueWatching
    else -> Container.ItemType.Wide
}

/** The signed-in user's bookmarks (what they were watching), all on the first page; none when signed out. */
private suspend fun ElevateApplication.bookmarks(page: Int): AssetPage =
    if (page > 1) AssetPage() else AssetPage(profileId()?.let { accountDataSource.fetchBookmarks(it).getOrThrow() }.orEmpty())

/**
 * A grid of a catalogue list in the item type's shape. Its first page loads with the screen; showing
 * the last item loads the next page while there is one.
 */
@Composable
internal fun PagedGrid(
    key: Any?,
    title: String,
    itemType: Container.ItemType,
    userType: PackageType,
    load: suspend ElevateApplication.(page: Int) -> AssetPage,
    onClick: (Asset) -> Unit,
) {
    Loaded(key, { load(1) }) { first ->
        val app = application
        val scope = rememberCoroutineScope()
        var pages by remember(first) { mutableStateOf(listOf(first)) }
        if (first.items.isEmpty()) Message(R.string.screenEmpty)
        else ShowVerticalListView(title, Container.Template.Grid(itemType), onClick, pages.flatMap { it.items }, {
            if (pages.last().hasNextPage) scope.launch { runCatching { app.load(pages.size + 1) }.onSuccess { pages = pages + it } }
        }, userType)
    }
}

/**
 * A row's "see all": its assets in a grid. A live row's item and a continue-watching item play;
 * any other opens its detail. The continue-watching row (type 1) lists the user's bookmarks.
 */
fun CollectionContent(
    packageType: StateFlow<PackageType>,
    page: Page,
    onBack: () -> Unit,
    onPlay: (Asset) -> Unit,
    onDetail: (Asset) -> Unit,
): @Composable (NavBackStackEntry) -> Unit = { entry ->
    val args = entry.arguments
    val query = args?.getString("query").orEmpty()
    val continueWatching = args?.getInt("type") == 1
    val live = args?.getBoolean("live") == true
    val userType by packageType.collectAsState()
    Screen(args?.getString("title").orEmpty().ifEmpty { page.title }, onBack) {
        PagedGrid(entry.id, "", itemTypeOf(args?.getInt("itemType") ?: 1), userType, { number ->
            if (continueWatching) bookmarks(number) else catalogueApi.assets(query, number)
        }) { if (live || continueWatching) onPlay(it) else onDetail(it) }
    }
}

val categoryArguments = listOf(
    navArgument("categoryId") { type = NavType.StringType },
    navArgument("categoryType") { type = NavType.StringType; defaultValue = "" },
    navArgument("categoryTitle") { type = NavType.StringType; defaultValue = "" },
)

val categoryDeepLinks = routeDeepLinks("category/{categoryId}?type={categoryType}&title={categoryTitle}")

/** A category: the catalogue's assets in it (and of its type, when given) in a grid; a tap opens the detail. */
fun CategoryContent(
    page: Page,
    onBack: () -> Unit,
    onDetail: (Asset) -> Unit,
): @Composable (NavBackStackEntry) -> Unit = { entry ->
    val args = entry.arguments
    val query = listOf("category" to args?.getString("categoryId"), "type" to args?.getString("categoryType"))
        .filter { !it.second.isNullOrEmpty() }
        .joinToString("&") { "${it.first}=${it.second}" }
    val userType by application.packageSource.packageTypeChanges.collectAsState()
    Screen(args?.getString("categoryTitle").orEmpty().ifEmpty { page.title }, onBack) {
        PagedGrid(query, "", Container.ItemType.Portrait, userType, { number -> catalogueApi.assets(query, number) }, onDetail)
    }
}
