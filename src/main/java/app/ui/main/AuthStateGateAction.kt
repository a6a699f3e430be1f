/*
 * Sends the user to the subscription flow using the current auth and package state.
 */
package app.ui.main

import androidx.compose.runtime.State
import navigation.AppNavigator
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.subscription.PackageType

internal class AuthStateGateAction(
    private val navigator: AppNavigator,
    private val authState: State<AuthState>,
    private val packageState: State<PackageType>,
) : () -> Unit {
    /**
     * Both State values are read when the action runs, not when it is built, so the latest auth
     * and package are used; no destination is given.
     */
    override fun invoke() = navigator.navigateToSubscription(
        authState = authState.value,
        packageType = packageState.value,
        destination = null,
    )
}
