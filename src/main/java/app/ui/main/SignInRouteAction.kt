/*
 * Navigates to sign-in through BottomBarRouteInit and leaves the subscription placeholder in the
 * route unfilled.
 */
package app.ui.main

import navigation.AppNavigator

internal class SignInRouteAction(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() = navigator.navigate("sign-in?proceed_to_subscription={proceed_to_subscription}", BottomBarRouteInit)
}
