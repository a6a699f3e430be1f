/*
 * Pushes the same sign-in route as sign-in, but with isForward set to false.
 */
package app.ui.main

import navigation.AppNavigator

internal class SignOutAction(
    val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        navigator.push(
            destination = "sign-in",
            isForward = false
        )
    }
}
