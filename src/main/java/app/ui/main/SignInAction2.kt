/*
 * Opens the plain sign-in route, with a transition, each time it is invoked.
 */
package app.ui.main

import navigation.AppNavigator

internal class SignInAction2(private val navigator: AppNavigator) : () -> Unit {
    override fun invoke() {
        navigator.openRoute("sign-in", withTransition = true)
    }
}
