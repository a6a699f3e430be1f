package app.ui.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import components.AppScaffold
import components.BackTopBar
import localization.stringResourceByName
import subscriptions.BenefitAndPlanupdate
import tv.accedo.elevate.app.ElevateApplication
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.feature.subscription.screens.subscription.LazyStartLogosList
import tv.accedo.elevate.feature.subscription.screens.subscription.SubscriptionsAction
import tv.accedo.elevate.feature.subscription.screens.subscription.SubscriptionsViewModel
import tv.app1001.android.R

fun SuperCellUserNameArgument(default: String): NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    defaultValue = default
}

fun SuperCellUserStateArgument(default: String): NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    defaultValue = default
}

fun SuperCellPackageTypeArgument(default: PackageType): NavArgumentBuilder.() -> Unit = {
    type = NavType.EnumType(PackageType::class.java)
    defaultValue = default
}

val subscriptionDeepLinks: List<NavDeepLink> = listOf(navDeepLink { uriPattern = "app1001://subscription" })

/**
 * The plans screen. Its view model belongs to the "subscription" graph's entry, whose arguments
 * (the SuperCell user's name, status and package) it is made with.
 */
fun SubscriptionGraph(
    onBack: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
    navController: NavHostController,
): NavGraphBuilder.() -> Unit = {
    composable("subscription_destination") { entry ->
        val app = LocalContext.current.applicationContext as ElevateApplication
        val graphEntry = remember(entry) { navController.getBackStackEntry("subscription") }
        SubscriptionPlansScreen(viewModel(graphEntry, factory = app.featureViewModelFactory), onBack, onTerms, onPrivacy)
    }
}

/** A link to the plans: [onOpen] decides where it leads (the plans, or back for a paying user). */
fun SubscriptionDeeplinkGraph(onOpen: () -> Unit): NavGraphBuilder.() -> Unit = {
    composable("subscription_destination_deeplink") {
        LaunchedEffect(Unit) { onOpen() }
    }
}

/** The plans offered, each with its price and partners; a tap selects one, Subscribe buys it. */
@Composable
internal fun SubscriptionPlansScreen(model: SubscriptionsViewModel, onBack: () -> Unit, onTerms: () -> Unit, onPrivacy: () -> Unit) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val plans = state.androidSubscriptionPlansScreenV2
    AppScaffold(topBar = { BackTopBar(plans.header?.title?.let { stringResourceByName(it) } ?: stringResource(R.string.subscribe), onBack) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            listOfNotNull(plans.header?.subtitle, plans.header?.description).forEach { Text(it, fontSize = 16.sp) }
            plans.subscriptionOptions?.options.orEmpty().forEach { option ->
                val price = option.price?.after
                PaymentSection(
                    title = stringResourceByName(option.subscriptionId ?: option.id),
                    subTitle = price?.let { "${it.amount} ${it.currency} / ${option.periodType}" }.orEmpty(),
                    isHighlighted = option == state.selectedPlan,
                    onClick = { model.processEvent(SubscriptionsAction.SelectPlan(option)) },
                )
                LazyStartLogosList(Modifier, option.partners.orEmpty(), state.imageResizerUrl, 24.dp)
            }
            plans.globalFeatures?.features?.forEach { Text("• $it", fontWeight = FontWeight.W500) }
            BenefitAndPlanupdate(
                state.isStatusVisible,
                state.subscriptionStatus,
                state.isLoading,
                LocalLayoutDirection.current,
                onSubscribe = { model.processEvent(SubscriptionsAction.Subscribe) },
                onClose = onBack,
                onTerms = onTerms,
                onPrivacy = onPrivacy,
                packageType = state.packageType,
            )
        }
    }
}

/** Links to the terms and conditions and the privacy policy. */
@Composable
fun TermsAndPrivacyLinks(onTerms: () -> Unit, onPrivacy: () -> Unit) {
    Row {
        TextButton(onClick = onTerms) { Text(stringResource(R.string.termsAndConditions)) }
        TextButton(onClick = onPrivacy) { Text(stringResource(R.string.privacyPolicy)) }
    }
}
