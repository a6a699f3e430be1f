package ij

import androidx.navigation.NavOptionsBuilder

typealias AppNavigator = appstate.AppState

/** A tab switch: back to the start of the graph, keeping each tab's state. */
val BottomBarNavOptions: NavOptionsBuilder.() -> Unit = {
    popUpTo("navigation_destination") { saveState = true }
    launchSingleTop = true
    restoreState = true
}
