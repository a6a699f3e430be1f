/*
 * Shows only the first subscription in ManageSubscriptionViewModel's state and picks its layout by
 * that subscription's source. Any further subscriptions in the list are not shown. The
 * configuration starts as ApplicationConfiguration.EMPTY until the repository emits. Only its
 * image resizer URL is used here, for a store subscription's details.
 */
package app.ui.managesubscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import app.ui.subscription.SubscriptionDetails
import app.ui.subscription.showSubscription
import components.AppScaffold
import components.BackTopBar
import tv.accedo.elevate.app.ElevateApplication
import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration
import tv.accedo.elevate.domain.model.subscription.SubscriptionSource
import tv.accedo.elevate.feature.subscription.screens.manage_subscription.ManageSubscriptionViewModel
import tv.app1001.android.R

/**
 * The user's subscription: one managed by their provider or SuperCell shows its status, a store one
 * its details with a way to change plan ([onNavigate]); without one, [onAuth] leads to the plans.
 */
fun ManageSubscriptionContent(
    onBack: () -> Unit,
    onAuth: () -> Unit,
    onNavigate: () -> Unit,
): @Composable (NavBackStackEntry) -> Unit = {
    val app = LocalContext.current.applicationContext as ElevateApplication
    val model: ManageSubscriptionViewModel = viewModel(factory = app.featureViewModelFactory)
    val state by model.uiState.collectAsStateWithLifecycle()
    val configuration by app.configurationRepository.configuration.collectAsStateWithLifecycle(ApplicationConfiguration.EMPTY)
    val subscription = state.subscriptionData.subscriptions.firstOrNull()
    AppScaffold(topBar = { BackTopBar(stringResource(R.string.mySubscriptions), onBack) }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // With no subscription the safe call makes the subject null, so an empty list lands in
            // the first branch.
            when (subscription?.source) {
                null -> {
                    Text(stringResource(R.string.noSubscription))
                    // The subscribe button leaves this screen through onAuth.
                    Button(onClick = onAuth) { Text(stringResource(R.string.subscribe)) }
                }
                // Isp and SuperCell subscriptions get showSubscription alone, with no change-plan
                // button; source matched a constant, so subscription is known to be non-null here.
                SubscriptionSource.Isp, SubscriptionSource.SuperCell -> showSubscription(subscription)
                else -> {
                    // Every other source puts the change-plan button above the details, and
                    // details images go through the configured resizer URL.
                    Button(onClick = onNavigate) { Text(stringResource(R.string.changePlan)) }
                    SubscriptionDetails(subscription, configuration.imageResizerServiceUrl)
                }
            }
        }
    }
}
