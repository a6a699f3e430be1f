/*
 * Navigates to the fixed route "sign-in_destination" with keepHistory false on each call.
 */
package app.ui.main

import ij.AppNavigator

internal class SignInDestinationAction(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(
            route = "sign-in_destination",
            keepHistory = false,
        )
    }
}
