/*
 * Local names in content for navigation menu and sub-navigation entries.
 */
package content

typealias PageEntry = navigation.NavigationMenuEntry
typealias RouteEntry = navigation.SubNavigationItem
