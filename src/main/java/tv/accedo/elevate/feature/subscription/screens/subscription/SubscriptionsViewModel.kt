/*
 * Drives the subscription plans screen. On creation it reads the user name, eligibility state and
 * package type from the saved state. It loads the plan configuration and, for an eligible user
 * with a name, replaces it with one zero-priced plan for the requested package, then selects the
 * default plan. processEvent handles plan selection and starts store purchases. Each purchase
 * update from the billing client re-checks active subscriptions and sets the visible status.
 * release() ends the billing connection.
 */
package tv.accedo.elevate.feature.subscription.screens.subscription

import android.content.Context

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import analytics.AnalyticsTracker

import base.BaseViewModel

import billing.BillingClientManager

import datasource.ApplicationConfigurationDataSource
import datasource.UserDataSource

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import repository.ActiveSubscriptionRepository
import repository.BillingRepository
import repository.ConfigurationRepository
import repository.PurchaseFlowRepository
import repository.SubscriptionRepository

import subscriptions.SubscriptionsAnalyticsEvent
import subscriptions.SubscriptionsUiState

import tv.accedo.elevate.domain.model.cms.Header
import tv.accedo.elevate.domain.model.cms.Option
import tv.accedo.elevate.domain.model.cms.OptionType
import tv.accedo.elevate.domain.model.cms.PeriodType
import tv.accedo.elevate.domain.model.cms.Plans
import tv.accedo.elevate.domain.model.cms.Price
import tv.accedo.elevate.domain.model.cms.PriceUnit
import tv.accedo.elevate.domain.model.cms.SubscriptionOptions
import tv.accedo.elevate.domain.model.subscription.EligibilityStatus
import tv.accedo.elevate.domain.model.subscription.PackageType

class SubscriptionsViewModel(
    private val userDataSource: UserDataSource,
    private val subscriptionRepository: SubscriptionRepository,
    private val billingRepository: BillingRepository,
    private val activeSubscriptionUseCase: ActiveSubscriptionRepository,
    configurationRepository: ConfigurationRepository,
    private val purchaseFlow: PurchaseFlowRepository,
    savedStateHandle: SavedStateHandle,
    context: Context,
    applicationConfigurationDataSource: ApplicationConfigurationDataSource,
) : BaseViewModel<SubscriptionsUiState, SubscriptionsAction, SubscriptionsEffect>() {
    var validateStoreActiveSubscriptionsJob: Job? = null
    /**
     * A missing navigation argument makes error() throw IllegalStateException, so the view model
     * cannot be built without all three keys.
     */
    private val userName: String =
        savedStateHandle.get<String>("superCellUserName") ?: error("Required value was null.")
    private val userState: String =
        savedStateHandle.get<String>("superCellUserState") ?: error("Required value was null.")
    /**
     * Both are assigned in init. The billing client is created before its purchaseUpdates flow is
     * collected a few lines later.
     */
    private val billingClient: BillingClientManager
    private val _uiState: MutableStateFlow<SubscriptionsUiState>
    override val uiState: StateFlow<SubscriptionsUiState>
        get() = _uiState

    init {
        val type: PackageType =
            savedStateHandle.get<PackageType>("superCellPackageType") ?: error("Required value was null.")
        billingClient = synchronized(BillingClientManager.lock) { BillingClientManager(context) }
        _uiState = MutableStateFlow(SubscriptionsUiState.Initial)
        AnalyticsTracker.getInstance().track(SubscriptionsAnalyticsEvent.ScreenViewed)

        // Each purchase update starts a fresh active-subscription check with no close callback.
        // Collection runs in viewModelScope, so it stops when that scope is cancelled.
        billingClient.purchaseUpdates
            .map { validateStoreActiveSubscriptions(null) }
            .launchIn(viewModelScope)

        // runBlocking holds the thread that creates the view model until the configuration
        // arrives, so the plan list below is computed synchronously.
        val androidSubscriptionPlansScreenV2 =
            runBlocking { configurationRepository.getConfiguration() }.androidSubscriptionPlansScreenV2

        // Maps the requested package type to the store subscription id used by the single plan.
        // Any type other than the three listed falls back to subscription_isp.
        val subId =
            when (type) {
                PackageType.Entertainment -> {
                    "entertainmentPackage"
                }
                PackageType.Sport -> {
                    "sportsPackage"
                }
                PackageType.Ultimate -> {
                    "ultimatePackage"
                }
                else -> {
                    "subscription_isp"
                }
            }

        // Modify subscription plans based on conditions
        val subscriptionPlansScreenV2 =
            if (userName.isNotEmpty() && userState == EligibilityStatus.ELIGIBLE.name) {
                // Keeps the configured buttons, global features and header texts, but sets the
                // header's third field to subscription_isp. It replaces the plan list with one
                // default monthly option priced 0.0, whose partners and tags are taken from the
                // first configured option.
                SubscriptionOptions(
                    actionButton = androidSubscriptionPlansScreenV2.actionButton,
                    closeButton = androidSubscriptionPlansScreenV2.closeButton,
                    globalFeatures = androidSubscriptionPlansScreenV2.globalFeatures,
                    header =
                        Header(
                            androidSubscriptionPlansScreenV2.header?.description.orEmpty(),
                            androidSubscriptionPlansScreenV2.header?.subtitle.orEmpty(),
                            "subscription_isp",
                        ),
                    subscriptionOptions =
                        Plans(
                            options =
                                listOf(
                                    Option(
                                        id = "",
                                        partners = androidSubscriptionPlansScreenV2.subscriptionOptions?.options?.first()?.partners,
                                        periodType = PeriodType.monthly,
                                        planId = null,
                                        price =
                                            Price(
                                                after = PriceUnit(amount = 0.0, currency = "IQD", symbol = "0.00"),
                                                before = PriceUnit(amount = 0.0, currency = "$", symbol = "0.00"),
                                                renewal = PriceUnit(amount = 0.0, currency = "$", symbol = "0.00"),
                                            ),
                                        subscriptionId = subId,
                                        type = OptionType.subscription,
                                        isDefault = true,
                                        tags = androidSubscriptionPlansScreenV2.subscriptionOptions?.options?.first()?.tags,
                                    ),
                                ),
                            storeId = "super_cell",
                        ),
                )
            } else {
                // Users who are not eligible, or whose name is empty, see the configured plans
                // unchanged.
                androidSubscriptionPlansScreenV2
            }

        // Index of the first option flagged as default, 0 when there is none
        var defaultPlanIndex =
            subscriptionPlansScreenV2.subscriptionOptions?.options?.indexOfFirst { it.isDefault == true }
        // For example, with options [not default, default] the index is 1. If no option is
        // default, indexOfFirst gives -1, which becomes 0. A null list also becomes 0.
        defaultPlanIndex = defaultPlanIndex?.takeIf { it != -1 } ?: 0
        // When the plan container or its options are null, this is null, so selectedPlan starts
        // empty and Subscribe is ignored until a plan is picked.
        val defaultPlan =
            subscriptionPlansScreenV2.subscriptionOptions?.options?.get(defaultPlanIndex)
        _uiState.update {
            it.copy(
                androidSubscriptionPlansScreenV2 = subscriptionPlansScreenV2,
                selectedPlan = defaultPlan,
            )
        }

        // packageType stored here is what validateStoreActiveSubscriptions later uses to choose
        // between the Entertainment, Ultimate and Sport statuses.
        _uiState.update {
            it.copy(
                profilePicUrl = userDataSource.getProfilePicUrl(),
                imageResizerUrl = runBlocking { applicationConfigurationDataSource.getApplicationConfiguration() }.imageResizerServiceUrl,
                packageType = runBlocking { userDataSource.getPackageType() },
            )
        }
    }

    override fun release() {
        billingClient.endConnection()
    }

    /** A plan picked becomes the selected one; Subscribe buys it in the store. */
    override fun processEvent(action: SubscriptionsAction) {
        when (action) {
            is SubscriptionsAction.SelectPlan -> _uiState.update { it.copy(selectedPlan = action.option) }
            // Subscribe does nothing without a selected plan. Otherwise isLoading becomes true and
            // stays true until a validation result clears it.
            SubscriptionsAction.Subscribe -> uiState.value.selectedPlan?.let { plan ->
                _uiState.update { it.copy(isLoading = true) }
                // Buys by store subscription id, falling back to the plan id when that id is null.
                // For the eligible-user plan this is, for example, ultimatePackage.
                billingClient.launchPurchase(plan.subscriptionId ?: plan.id)
            }
        }
    }

    /**
     * Looks at only the first active subscription. A missing subscription is treated as package
     * code 0.
     */
    fun validateStoreActiveSubscriptions(onClose: (() -> Unit)?) {
        viewModelScope.launch {
            activeSubscriptionUseCase
                .getActiveSubscriptions()
                .onSuccess { response ->
                    val subscription = response.subscriptions.firstOrNull()
                    // Any code whose package type is not free counts as paid. onClose runs before
                    // the state update.
                    if (!PackageType.valueFor(subscription?.packageCode ?: 0).isFree()) {
                        onClose?.invoke()
                        // The paid status comes from the user package type stored at init, not
                        // from the store subscription. Entertainment maps to Entertainment,
                        // Ultimate to Ultimate, and any other type to Sport.
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                subscriptionStatus =
                                    if (it.packageType.isEntertainment()) {
                                        SubscriptionStatus.Entertainment
                                    } else if (it.packageType.isUltimate()) {
                                        SubscriptionStatus.Ultimate
                                    } else {
                                        SubscriptionStatus.Sport
                                    },
                                isStatusVisible = true,
                            )
                        }
                    } else {
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                subscriptionStatus = SubscriptionStatus.Free,
                                isStatusVisible = true,
                            )
                        }
                    }
                }.onFailure {
                    // A failed lookup is shown the same way as a free result: loading stops and
                    // the Free status becomes visible.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            subscriptionStatus = SubscriptionStatus.Free,
                            isStatusVisible = true,
                        )
                    }
                }
        }
    }
}
