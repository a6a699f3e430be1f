/*
 * Navigates to the literal route "subscriptionPlanRoute" with keepHistory false each time it is
 * invoked; it takes no arguments.
 */
package app.ui.main

import ij.AppNavigator

internal class SubscriptionPlanRouteAction(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(
            route = "subscriptionPlanRoute",
            keepHistory = false,
        )
    }
}
