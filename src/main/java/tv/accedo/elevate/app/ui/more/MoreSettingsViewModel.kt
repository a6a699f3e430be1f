/*
 * Builds and holds the state behind the more-settings screen and connects its data sources to it.
 * Construction stores the concrete repositories and services under their domain interfaces and
 * creates the settings, user, count and loading flows. It then starts three jobs in
 * viewModelScope: one that follows config updates, one that follows auth state, and an initial
 * load. Reload starts another load on demand. UI events arrive through processEvent, where a
 * sign-in credential starts a social-media login.
 */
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
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import moresettings.AuthUpdatesFlow
import moresettings.ConfigUpdatesFlow
import moresettings.InitialLoad
import moresettings.Reload
import moresettings.SettingsState
import moresettings.UserState
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.subscription.PackageType

/**
 * The constructor takes the concrete implementations, and the properties below expose each one
 * again under its domain interface.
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
    dispatcher: CoroutineDispatcher,
    loader: AuthStateLoader,
) : BaseViewModel<UserState, SettingsEvent, Unit>() {

    var pendingJob: Job? = null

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
    val dispatcher: CoroutineDispatcher = dispatcher

    /**
     * This is the mutable backing flow for settings, and settingsState is its read-only view for
     * observers.
     */
    val mutableSettingsState = MutableStateFlow(SettingsState())
    val settingsState = mutableSettingsState.asStateFlow()

    /**
     * The property is typed as the interface, so it is cast back to the implementation it was
     * assigned from in order to reach createMuid. The call runs in viewModelScope and is cancelled
     * with it.
     */
    fun createUserMuid() {
        viewModelScope.launch {
            (muidProvider as MuidProviderImpl).createMuid()
        }
    }

    /**
     * The user state starts with empty strings, the Free package and the config value read at
     * construction.
     */
    val userState =
        MutableStateFlow(
            UserState(
                "",
                PackageType.Free,
                "",
                configProvider.configValue()
            )
        )

    /**
     * uiState is this same flow viewed read-only, so every update to userState reaches the base
     * class's observers.
     */
    override val uiState: StateFlow<UserState>
        get() = userState

    val mutableCount = MutableStateFlow(0)

    val count: StateFlow<Int> = mutableCount.asStateFlow()

    val loading = MutableStateFlow(false)

    /**
     * This block is declared after every flow property, so all of them are initialised before it
     * hands this to the jobs below. Moving the block higher would give those jobs unset fields.
     */
    init {
        // Eagerly starts collecting auth state at once and reports Anonymous until the loader
        // emits.
        val authState =
            loader.observeAuthState().stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                AuthState.Anonymous
            )
        // Both collectors run for the lifetime of the view model and stop when viewModelScope is
        // cancelled.
        ConfigUpdatesFlow(configProvider.updates, this).launchIn(viewModelScope)
        AuthUpdatesFlow(authState, this).launchIn(viewModelScope)
        // InitialLoad is itself the coroutine body and works on this view model.
        viewModelScope.launch(block = InitialLoad(this))
    }

    /** A credential from the sign-in prompt signs the user in with it. */
    override fun processEvent(action: SettingsEvent) {
        // The login runs in viewModelScope, so it is cancelled if the view model is cleared before
        // the login finishes.
        when (action) {
            is SettingsEvent.CredentialSignIn -> viewModelScope.launch { accountRepository.socialMediaLogin(action.credential) }
        }
    }

    companion object {
        /**
         * Launches a Reload in the given model's own scope, so the reload ends with that model.
         */
        fun reload(model: MoreSettingsViewModel) {
            model.viewModelScope.launch(block = Reload(model))
        }
    }
}
