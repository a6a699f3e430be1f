/*
 * Local aliases for navigator, page entry and route entry types from other packages.
 */
package app.ui.navigation

typealias AppNavigator = appstate.AppState
typealias PageEntry = navigation.NavigationMenuEntry
typealias RouteEntry = navigation.SubNavigationItem
