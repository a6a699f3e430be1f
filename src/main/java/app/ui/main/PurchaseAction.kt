/*
 * Opens the purchase screen with the auth state and package type read from their State holders
 * when the action is invoked, not when it is built, so later changes are seen; the third argument
 * is null.
 */
package app.ui.main

import androidx.compose.runtime.State
import ij.AppNavigator
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.subscription.PackageType

private class PurchaseAction(
    private val navigator: AppNavigator,
    private val authState: State<AuthState>,
    private val packageType: State<PackageType>,
) : () -> Unit {
    override fun invoke() {
        navigator.navigateToPurchase(
            authState.value,
            packageType.value,
            null,
        )
    }
}
