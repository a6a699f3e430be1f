package app.ui.main

import analytics.TrackScreenView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import menu.PageEntry
import tv.accedo.elevate.app.ui.more.MoreScreen

internal fun MoreScreenContent(
    packages: () -> List<PageEntry>,
    onLogout: (String, Boolean) -> Unit
): @Composable (NavBackStackEntry) -> Unit = {
    val logoutHandler = remember(onLogout) {
        ItemSelectedHandler(onLogout)
    }

    MoreScreen(
        packages = packages,
        onPackageSelected = logoutHandler
    )
    TrackScreenView(
        screenName = "More",
        screenClass = "more"
    )
}
