package tv.accedo.elevate.app.ui.more

import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import config.ConfigProvider
import configdata.ConfigProviderImpl
import data.AccountRepositoryImpl
import data.AnalyticsImpl
import data.AuthStateLoader
import data.BillingImpl
import data.FeatureFlagsImpl
import data.MuidProviderImpl
import data.SessionRepositoryImpl
import data.SettingsRepositoryImpl
import data.SubscriptionServiceImpl
import data.TrackerImpl
import domain.AccountRepository
import domain.Analytics
import domain.Billing
import domain.FeatureFlags
import domain.MuidProvider
import domain.SessionRepository
import domain.SettingsRepository
import domain.SubscriptionService
import domain.Tracker
import ih.c0_2
import ih.d2_2
import kotlinx.coroutines.launch
import lh.d1_2
import lh.w0_2
import moresettings.AuthUpdatesFlow
import moresettings.ConfigUpdatesFlow
import moresettings.InitialLoad
import moresettings.Reload
import moresettings.SettingsState
import moresettings.UserState
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.subscription.PackageType

/**
 * Takes concrete implementations and keeps them only as their domain interfaces; only
 * createUserMuid reaches back to an implementation type.
 */
class MoreSettingsViewModel(
    settingsRepository: SettingsRepositoryImpl,
    accountRepository: AccountRepositoryImpl,
    sessionRepository: SessionRepositoryImpl,
    featureFlags: FeatureFlagsImpl,
    analytics: AnalyticsImpl,
    billing: BillingImpl,
    subscriptionService: SubscriptionServiceImpl,
    muidProvider: MuidProviderImpl,
    configProvider: ConfigProviderImpl,
    tracker: TrackerImpl,
    appConfig: ph.b_2,
    loader: AuthStateLoader,
) : BaseViewModel<UserState, SettingsEvent, Unit>() {

    var pendingJob: d2_2? = null

    val settingsRepository: SettingsRepository = settingsRepository
    val accountRepository: AccountRepository = accountRepository
    val sessionRepository: SessionRepository = sessionRepository
    val featureFlags: FeatureFlags = featureFlags
    val analytics: Analytics = analytics
    val billing: Billing = billing
    val subscriptionService: SubscriptionService = subscriptionService
    val muidProvider: MuidProvider = muidProvider
    val configProvider: ConfigProvider = configProvider
    val tracker: Tracker = tracker
    val appConfig: c0_2 = appConfig

    val mutableSettingsState = androidx.activity.o_2.d(SettingsState(0))
    val settingsState = b7.j_2.p(mutableSettingsState)

    /**
     * The cast cannot fail, because the constructor accepts only MuidProviderImpl for
     * muidProvider.
     */
    fun createUserMuid() {
        viewModelScope.launch {
            (muidProvider as MuidProviderImpl).createMuid()
        }
    }

    /**
     * Starts with empty strings and PackageType.Free; the config value is read once, when the
     * model is built.
     */
    override val userState =
        androidx.activity.o_2.d(
            UserState(
                "",
                PackageType.Free,
                "",
                configProvider.configValue()
            )
        )

    val mutableCount = androidx.activity.o_2.d(0)

    val count: w0_2 = b7.j_2.p(mutableCount)

    val loading = androidx.activity.o_2.d(false)

    init {
        val authState =
            b7.j_2.t0(
                loader.observeAuthState(),
                viewModelScope,
                d1_2.a_2.b,
                AuthState.Anonymous
            )
        // Both update flows are wired up before InitialLoad is launched below.
        b7.j_2.c0(ConfigUpdatesFlow(configProvider.updates, this), viewModelScope)
        b7.j_2.c0(AuthUpdatesFlow(authState, this), viewModelScope)
        viewModelScope.launch(block = InitialLoad(this, null))
    }

    companion object {
        fun reload(model: MoreSettingsViewModel) {
            // Each call launches another Reload in viewModelScope, so it is cancelled when the
            // model is cleared.
            model.viewModelScope.launch(block = Reload(model, null))
        }
    }
}
