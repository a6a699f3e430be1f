/*
 * Handles a subscription deep link. A paid package pops the current screen, and a free package
 * opens subscription navigation with the deep-link destination string.
 */
package app.ui.main

import androidx.compose.runtime.State
import navigation.AppNavigator
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.subscription.PackageType

internal class SubscriptionDeepLinkAction(
    val navigator: AppNavigator,
    val packageType: State<PackageType>,
    val authState: State<AuthState>
) : () -> Unit {
    override fun invoke() {
        // packageType is read when clicked, so the branch follows its current value. The auth
        // state is read only on the free path.
        if (!packageType.value.isFree()) {
            navigator.pop()
        } else {
            navigator.navigateToSubscription(
                authState.value,
                packageType.value,
                "subscription_destination_deeplink"
            )
        }
    }
}
