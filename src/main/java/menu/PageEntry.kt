/*
 * Lets this package name navigation.NavigationMenuEntry as PageEntry.
 */
package menu

typealias PageEntry = navigation.NavigationMenuEntry
