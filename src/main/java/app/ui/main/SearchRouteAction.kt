/*
 * Navigates to the literal route "search" with keepHistory false whenever it is invoked.
 */
package app.ui.main

import ij.AppNavigator

internal class SearchRouteAction(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(
            route = "search",
            keepHistory = false,
        )
    }
}
