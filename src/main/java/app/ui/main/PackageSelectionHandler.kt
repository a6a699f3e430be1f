/*
 * Decides where a package selection leads, based on whether the user is signed in and on the
 * current package type.
 */
package app.ui.main

import androidx.compose.runtime.State
import navigation.AppNavigator
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.subscription.PackageType
import menu.PageEntry

internal class PackageSelectionHandler(
    val navigator: AppNavigator,
    val packageType: State<PackageType>,
    val packages: State<List<PageEntry>>,
    val authState: State<AuthState>
) : (Boolean) -> Unit {
    override fun invoke(isSignedIn: Boolean) {
        when (isSignedIn) {
            true -> {
                // Signed in with a free package: pop is called first, then subscription navigation
                // opens with the current auth state and no destination.
                if (packageType.value.isFree()) {
                    navigator.pop()
                    navigator.navigateToSubscription(authState.value, packageType.value, null)
                } else {
                    // A paid package, and a signed-out user below, both go to the first entry's
                    // route with different navigation options. first() throws if the list is
                    // empty.
                    navigator.navigate(packages.value.first().route, PaidPackageNavigation)
                }
            }

            false -> {
                navigator.navigate(packages.value.first().route, SignedOutNavigation)
            }
        }
    }
}
