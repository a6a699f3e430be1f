/*
 * Opens subscription navigation with a null destination, reading the auth state and package type
 * from their State holders when clicked.
 */
package app.ui.main

import androidx.compose.runtime.State
import navigation.AppNavigator
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.subscription.PackageType

internal class OpenSubscriptionAction(
    val navigator: AppNavigator,
    val authState: State<AuthState>,
    val packageType: State<PackageType>
) : () -> Unit {
    override fun invoke() {
        navigator.navigateToSubscription(authState.value, packageType.value, null)
    }
}
