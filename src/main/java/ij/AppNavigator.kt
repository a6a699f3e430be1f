package ij

import androidx.navigation.NavOptionsBuilder
import navigation.NavigationDestinations

typealias AppNavigator = appstate.AppState

/** A tab switch: back to the start of the graph, keeping each tab's state. */
val BottomBarNavOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo(NavigationDestinations.MAIN) { saveState = true }
    launchSingleTop = true
    restoreState = true
}
