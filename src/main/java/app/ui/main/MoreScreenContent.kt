/*
 * Produces the More screen's navigation content: a composable that ignores its back stack entry,
 * shows the package list, routes selections through a handler and records a screen view.
 */
package app.ui.main

import analytics.TrackScreenView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import menu.PageEntry
import tv.accedo.elevate.app.ui.more.MoreScreen

internal fun MoreScreenContent(
    packages: () -> List<PageEntry>,
    onPush: (String, Boolean) -> Unit
): @Composable (NavBackStackEntry) -> Unit = {
    val itemSelectedHandler = remember(onPush) {
        // Remembered with onPush as the key, so one handler survives recompositions and is rebuilt
        // only when onPush changes.
        ItemSelectedHandler(onPush)
    }

    MoreScreen(
        packages = packages,
        onPackageSelected = itemSelectedHandler
    )
    TrackScreenView(
        screenName = "More",
        screenClass = "more"
    )
}
