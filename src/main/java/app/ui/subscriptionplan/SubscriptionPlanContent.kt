package app.ui.subscriptionplan

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import app.ui.subscription.SubscriptionPlansScreen
import tv.accedo.elevate.app.ElevateApplication

/** The plans to change to, for a user who holds one: the configured plans, no SuperCell offer. */
fun SubscriptionPlanContent(onBack: () -> Unit, onTerms: () -> Unit, onPrivacy: () -> Unit): @Composable (NavBackStackEntry) -> Unit = {
    val app = LocalContext.current.applicationContext as ElevateApplication
    val handle = SavedStateHandle(
        mapOf("superCellUserName" to "", "superCellUserState" to "", "superCellPackageType" to app.packageSource.currentPackageType()),
    )
    SubscriptionPlansScreen(viewModel(factory = viewModelFactory { initializer { app.subscriptionsViewModel(handle) } }), onBack, onTerms, onPrivacy)
}
