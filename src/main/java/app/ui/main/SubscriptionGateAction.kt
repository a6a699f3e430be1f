/*
 * Picks the packages screen or the subscription flow, based on package state read at click time.
 */
package app.ui.main

import androidx.compose.runtime.State
import navigation.AppNavigator
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.subscription.PackageType

internal class SubscriptionGateAction(
    private val navigator: AppNavigator,
    private val packageState: State<PackageType>,
    private val authState: State<AuthState>,
) : () -> Unit {
    override fun invoke() {
        when {
            // A package that is not free goes straight to packages. A free one goes to
            // subscription with the current auth state and a fixed destination key.
            !packageState.value.isFree() ->
                navigator.navigateToPackages()
            else ->
                navigator.navigateToSubscription(authState.value, packageState.value, "subscription_destination_deeplink")
        }
    }
}
