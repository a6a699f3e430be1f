/*
 * Pushes the sign-in route with isForward set to true.
 */
package app.ui.main

import navigation.AppNavigator

internal class SignInAction(
    val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        navigator.push(
            destination = "sign-in",
            isForward = true
        )
    }
}
