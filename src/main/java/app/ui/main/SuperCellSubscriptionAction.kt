/*
 * Handles a subscription prompt. Eligible users go to in-app purchase; everyone else is sent to
 * the state's url through an ACTION_VIEW activity. The prompt is dismissed in both cases.
 */
package app.ui.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.State
import ij.AppNavigator
import tv.accedo.elevate.app.AppAction
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.domain.model.subscription.SuperCellSubscriptionState

internal class SuperCellSubscriptionAction(
    private val state: SuperCellSubscriptionState,
    private val navigator: AppNavigator,
    private val callback: (AppAction) -> Unit,
    private val context: Context,
    private val authState: State<AuthState>,
    private val packageType: State<PackageType>,
) : () -> Unit {
    override fun invoke() {
        // isEligibleSuperCellPremium picks the branch. The purchase branch reads the auth state
        // and package type at call time.
        if (state.isEligibleSuperCellPremium) {
            navigator.navigateToPurchase(authState.value, packageType.value, null)
        } else {
            // Redirect is emitted before the activity starts. startActivity throws if no installed
            // app can handle the ACTION_VIEW intent for that url, and then Dismiss below is not
            // reached.
            callback(AppAction.Redirect)
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(state.url)))
        }
        // Dismiss is sent after whichever branch ran.
        callback(
            AppAction.Dismiss,
        )
    }
}
