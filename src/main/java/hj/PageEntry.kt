/*
 * Lets this package name navigation.NavigationMenuEntry as PageEntry.
 */
package hj

typealias PageEntry = navigation.NavigationMenuEntry
