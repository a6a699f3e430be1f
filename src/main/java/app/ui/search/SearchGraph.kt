package app.ui.search

import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import tv.accedo.elevate.app.ElevateApplication
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.feature.search.SearchScreen

val searchDeepLinks: List<NavDeepLink> = listOf(navDeepLink { uriPattern = "app1001://search" })

/** The search graph's one screen: the search, with its view model from the app's graph. */
fun SearchGraph(onItemClick: (Asset) -> Unit, onBack: () -> Unit): NavGraphBuilder.() -> Unit = {
    composable("search_destination") {
        val app = LocalContext.current.applicationContext as ElevateApplication
        SearchScreen(viewModel(factory = app.featureViewModelFactory), onItemClick, onBack)
    }
}
