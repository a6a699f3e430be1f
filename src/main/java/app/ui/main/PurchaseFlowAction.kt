/*
 * Sends the user to purchase with the auth state and subscription package type as they stand when
 * invoked, and null as the third argument. It makes the same navigator call as PurchaseAction.
 */
package app.ui.main

import androidx.compose.runtime.State
import ij.AppNavigator
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.subscription.PackageType

private class PurchaseFlowAction(
    private val navigator: AppNavigator,
    private val authState: State<AuthState>,
    private val subscriptionPackageType: State<PackageType>,
) : () -> Unit {
    override fun invoke() {
        navigator.navigateToPurchase(
            authState.value,
            subscriptionPackageType.value,
            null,
        )
    }
}
