/*
 * Holds the app-wide screen state: configuration and status, loading, splash, ISP activation,
 * SuperCell eligibility, family mode and whether an update is required. Each piece is kept in a
 * private MutableStateFlow and exposed read-only, while navigation and SuperCell signals use
 * buffered Channels read as flows. The init block starts splash loading, configuration loading,
 * the connectivity, safe-mode and token watchers, and collects auth changes. Task objects such as
 * ConfigurationLoader or RefreshTask receive the view model itself and run as coroutine blocks,
 * reaching its public sources and suspend methods. UI events arrive through processEvent, which
 * turns each one into a state update, an analytics event or a launched task.
 */
package tv.accedo.elevate.app

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.elevate.util.ApplicationConfigState
import app.elevate.util.ApplicationConfigStateUpdater
import appstate.AuthStateChanges
import appstate.AuthStateMapper
import appstate.ConfigurationLoader
import appstate.ConnectivityWatcher
import appstate.FreeMediaPlayback
import appstate.IspDataLoader
import appstate.PremiumMediaPlayback
import appstate.RefreshTask
import appstate.ReloadTask
import appstate.SafeModeApplier
import appstate.SafeModeLoader
import app.elevate.util.SetNoOpStatus
import app.elevate.util.SetOfflineStatus
import app.elevate.util.SetVpnConnectedStatus
import appstate.SplashDataLoader
import appstate.SubscriptionRefresher
import appstate.SuperCellDataLoader
import appstate.TokenStatusWatcher
import catalog.ViewAllDestination
import connectivity.ConnectionStatus
import device.DeviceUtils
import display.DisplayMode
import helper.AnalyticsHelper
import helper.PackageSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import loading.LoadingState
import navigation.NavMenuMapper
import navigation.RouteMapper
import navigation.SubNavigationItem
import network.ConnectivityManager
import network.VpnDetector
import observer.ApplicationObserver
import preferences.SessionPreferences
import resources.StringResourceProvider
import splash.SplashState
import timber.log.Timber
import service.login.firebase.TokenStateObserver
import tracking.EventTracker
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.cms.ApplicationStatus
import tv.accedo.elevate.domain.model.cms.Page
import tv.accedo.elevate.domain.model.cms.SpecialPagesEntries
import tv.accedo.elevate.domain.model.device.DeviceInfo
import tv.accedo.elevate.domain.model.isp.ISPActivationState
import tv.accedo.elevate.domain.model.isp.ISPResponse
import tv.accedo.elevate.domain.model.isp.ISPType
import tv.accedo.elevate.domain.model.safeMode.SafeModeActivationState
import tv.accedo.elevate.domain.model.safeMode.SafeModeValues
import tv.accedo.elevate.domain.model.subscription.EligibilityStatus
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.domain.model.subscription.SuperCellSubscriptionState
import usecase.ActiveSubscriptionSource
import usecase.AppConfigSource
import usecase.AppSettingsSource
import usecase.AuthSource
import usecase.ConfigSource
import usecase.ContextProvider
import usecase.FamilyModeRepository
import usecase.GeoBlockChecker
import usecase.InstallSourceChecker
import usecase.IspActivationSource
import usecase.IspAutoLoginSource
import usecase.IspCodeSource
import usecase.IspSafeModeSource
import usecase.PageSource
import usecase.SafeModeValueSource
import usecase.SessionSource
import usecase.SettingsSource
import usecase.StringSource
import usecase.SubscriptionStore
import usecase.SuperCellStateSource
import usecase.SuperCellUserSource
import usecase.UserProfileSource
import usecaseimpl.AuthStateObserver
import version.AppVersion
import kotlin.coroutines.CoroutineContext

/**
 * Every dependency is a public val, so the task objects that are handed this view model can reach
 * any source they need.
 */
class ElevateViewModel(
    coroutineContext: CoroutineContext,
    val applicationObserver: ApplicationObserver,
    val preferencesStore: SessionPreferences,
    val connectivityManager: ConnectivityManager,
    val appConfigSource: AppConfigSource,
    val userProfileSource: UserProfileSource,
    val configSource: ConfigSource,
    val geoBlockChecker: GeoBlockChecker,
    val installSourceChecker: InstallSourceChecker,
    val contextProvider: ContextProvider,
    val navMenuToNavigationItemMapper: NavMenuMapper,
    val routeMapToSubNavigationItemMapper: RouteMapper,
    val stringSource: StringSource,
    val stringResourceProvider: StringResourceProvider,
    val pageSource: PageSource,
    val ispActivationSource: IspActivationSource,
    val packageSource: PackageSource,
    val activeSubscriptionSource: ActiveSubscriptionSource,
    val localAnalyticsDataSourceHelper: AnalyticsHelper,
    val appSettingsSource: AppSettingsSource,
    val sessionSource: SessionSource,
    val authSource: AuthSource,
    val ispCodeSource: IspCodeSource,
    val superCellUserSource: SuperCellUserSource,
    val ispAutoLoginSource: IspAutoLoginSource,
    val ispSafeModeSource: IspSafeModeSource,
    val superCellStateSource: SuperCellStateSource,
    val safeModeValueSource: SafeModeValueSource,
    val familyModeRepository: FamilyModeRepository,
    val settingsSource: SettingsSource,
    val deviceInfo: DeviceInfo,
    val subscriptionStore: SubscriptionStore,
    val vpnDetector: VpnDetector,
    authStateObserver: AuthStateObserver,
    firebaseStatusTokenObserver: TokenStateObserver
) : ViewModel() {
    // Holds the running refresh loop, so that ScheduleRefresh can cancel it before starting
    // another.
    var refreshJob: Job? = null

    var currentMedia: Media? = null

    // mapLatest cancels a mapping still in progress when a newer auth value arrives. The flow
    // reports Anonymous until upstream starts, and with Lazily that happens on the first
    // subscriber; collection then lasts for the life of viewModelScope.
    val authStateFlow: StateFlow<AuthState> = authStateObserver.observe()
        .mapLatest(AuthStateMapper())
        .stateIn(viewModelScope, SharingStarted.Lazily, AuthState.Anonymous)
    // Seeded with the package type read at construction; it follows packageTypeChanges once first
    // collected.
    val packageTypeFlow: StateFlow<PackageType> = packageSource.packageTypeChanges
        .stateIn(viewModelScope, SharingStarted.Lazily, packageSource.currentPackageType())
    // The SupervisorJob keeps one failing child, such as the refresh loop, from cancelling its
    // siblings. It is a child of viewModelScope's job, so clearing the ViewModel cancels the loop.
    val coroutineScope = CoroutineScope(coroutineContext + SupervisorJob(viewModelScope.coroutineContext[Job]))
    // Starts with NO_OP status, empty route and entry lists, default display mode and no starting
    // item. The last argument records whether a package was active when the view model was
    // created.
    val _uiState = MutableStateFlow(
        ApplicationConfigState(
            "",
            ApplicationStatus.NO_OP,
            emptyMap(),
            DisplayMode.DEFAULT,
            null,
            emptyList(),
            emptyList(),
            emptyList(),
            true,
            true,
            "",
            "",
            true,
            SpecialPagesEntries(),
            false,
            10L,
            packageSource.hasActivePackage()
        )
    )
    // Read-only view of the state; writers go through updateUiState or the direct _uiState updates
    // in this class.
    val uiStateFlow = _uiState.asStateFlow()
    // All three loading flags start false.
    val _loadingStateFlow = MutableStateFlow(LoadingState(false, false, false))
    val loadingStateFlow = _loadingStateFlow.asStateFlow()
    // Starts at Initial; UpdateSplash replaces the whole value rather than merging into it.
    val _splashStateFlow = MutableStateFlow<SplashState>(SplashState.Initial)
    val splashStateFlow = _splashStateFlow.asStateFlow()
    // ActivateIsp and ActivateOtherIsp each set a single flag on a copy; ResetIspActivation builds
    // a new object instead.
    val _ispActivationStateFlow = MutableStateFlow(
        ISPActivationState()
    )
    val ispActivationStateFlow = _ispActivationStateFlow.asStateFlow()

    // Each navigation event reaches one collector only and is not replayed to later ones. The
    // buffer lets a send go through without suspending while there is room.
    val _navigationFlow = Channel<NavigationEvent>(Channel.BUFFERED)
    val navigationFlow = _navigationFlow.receiveAsFlow()

    val _superCellStateFlow = MutableStateFlow(SuperCellSubscriptionState())
    val superCellStateFlow = _superCellStateFlow.asStateFlow()
    // One-shot Boolean signals; as with navigation, each value is consumed by a single collector.
    val _supercellFlow = Channel<Boolean>(Channel.BUFFERED)
    val supercellFlow = _supercellFlow.receiveAsFlow()

    val _eligibilityFlow = Channel<Boolean>(Channel.BUFFERED)
    val eligibilityFlow = _eligibilityFlow.receiveAsFlow()

    // Set back to false by applySafeModeValue whether the repository call succeeds or fails.
    val _exitDialogFlow = MutableStateFlow(false)
    val exitDialogFlow = _exitDialogFlow.asStateFlow()

    val _familyModeStateFlow = MutableStateFlow(SafeModeActivationState())
    val familyModeStateFlow = _familyModeStateFlow.asStateFlow()

    // Written by CheckAppVersion and read by checkEligibleSuperCellPremiumStatus to hold back the
    // SuperCell prompt.
    val _updateRequiredFlow = MutableStateFlow(false)
    val updateRequiredFlow = _updateRequiredFlow.asStateFlow()

    // All of these coroutines run concurrently in viewModelScope, so launch order does not decide
    // which one finishes first. Clearing the view model cancels them all.
    init {
        loadSplashData()
        viewModelScope.launch(block = ConfigurationLoader(this))
        viewModelScope.launch(block = ConnectivityWatcher(this))
        viewModelScope.launch(block = SafeModeLoader(this))
        viewModelScope.launch(block = TokenStatusWatcher(firebaseStatusTokenObserver, this))
        // Collects auth state changes for as long as viewModelScope lives; the returned Job is not
        // kept.
        AuthStateChanges(authStateFlow, this).launchIn(viewModelScope)
    }

    // Never suspends. Work that needs a coroutine is launched, in viewModelScope except for the
    // refresh loop, so the caller returns before that work completes.
    fun processEvent(event: ApplicationEvent) {

        when (event) {
            is ApplicationEvent.ScheduleRefresh -> {
                // Cancelling first means a repeated ScheduleRefresh replaces the loop. Two events
                // in a row leave only the second loop running.
                refreshJob?.cancel()
                // Runs in the supervisor scope, so a failure inside the loop does not cancel
                // viewModelScope's other children.
                refreshJob = coroutineScope.launch(
                    block = RefreshTask(event.initialDelay, event.period, this)
                )
            }

            is ApplicationEvent.PlayMedia -> {
                val media = event.media
                // Free assets and premium assets go through different playback tasks; only isFree
                // on the premium content type decides which.
                if (media.asset.premiumContentType.isFree()) {
                    viewModelScope.launch(block = FreeMediaPlayback(this, media))
                } else {
                    viewModelScope.launch(block = PremiumMediaPlayback(this, media))
                }
            }

            is ApplicationEvent.UpdateSplash -> _splashStateFlow.update { event.state }

            ApplicationEvent.Reload -> viewModelScope.launch(block = ReloadTask(this))

            // Builds a fresh object, so any fields besides these four return to their constructor
            // defaults instead of being kept.
            ApplicationEvent.ResetIspActivation -> _ispActivationStateFlow.update {
                ISPActivationState(
                    isOSNActivation = false,
                    isTODActivation = false,
                    isGenericActivation = false,
                    isError = false
                )
            }

            ApplicationEvent.LoadIspData -> viewModelScope.launch(block = IspDataLoader(this))

            ApplicationEvent.LoadSuperCellData -> viewModelScope.launch(block = SuperCellDataLoader(this))

            // app_launch is logged on every call. LaunchFirstTimeLogger is handed to the helper as
            // a callback, and the helper decides when it fires.
            ApplicationEvent.AppLaunched -> {
                EventTracker.getInstance().logEvent("app_launch")
                viewModelScope.launch {
                    localAnalyticsDataSourceHelper.logAppLaunchIfFirst(LaunchFirstTimeLogger)
                }
            }

            is ApplicationEvent.CheckAppVersion -> {
                val appInfo = event.appInfo
                // Set when the app is active and its version is below the required minimum.
                _updateRequiredFlow.update {
                    // True only when the status is ACTIVE and the parsed minimum is above the
                    // app's version. An exception from parsing either version gives false, so a
                    // bad value never forces an update.
                    try {
                        uiStateFlow.value.status == ApplicationStatus.ACTIVE &&
                            AppVersion.parse(uiStateFlow.value.minRequiredVersionAndroid) > AppVersion.parse(appInfo.version)
                    } catch (e: Exception) {
                        false
                    }
                }
            }

            is ApplicationEvent.ActivateIsp -> when (event.ispType) {
                ISPType.OSN -> _ispActivationStateFlow.update { it.copy(isOSNActivation = true) }
                ISPType.TOD -> _ispActivationStateFlow.update { it.copy(isTODActivation = true) }
                else -> Unit
            }

            ApplicationEvent.ActivateOtherIsp -> _ispActivationStateFlow.update {
                it.copy(isGenericActivation = true)
            }

            ApplicationEvent.MainScreenShown -> viewModelScope.launch {
                localAnalyticsDataSourceHelper.logMainScreenEvent(MainScreenLoginLogger)
            }

            ApplicationEvent.RefreshSubscriptions -> viewModelScope.launch(block = SubscriptionRefresher(this))

            // Logs the click, then opens the dialog by setting showDialog.
            ApplicationEvent.FamilyModeClicked -> viewModelScope.launch {
                EventTracker.getInstance().logEvent("click_familymode")
                _familyModeStateFlow.update { it.copy(showDialog = true) }
            }

            ApplicationEvent.FamilyModeTurnedOn -> EventTracker.getInstance().logEvent("turn_on_familymode")

            // Chooses the analytics event from isEligibleSuperCellPremium, which only the ELIGIBLE
            // result sets to true.
            ApplicationEvent.SuperCellExit -> {
                if (_superCellStateFlow.value.isEligibleSuperCellPremium) {
                    EventTracker.getInstance().logEvent("supercell_exit_claim")
                } else {
                    EventTracker.getInstance().logEvent("supercell_exit_go_to_supercell_app")
                }
            }

            ApplicationEvent.GoToSuperCellApp -> EventTracker.getInstance().logEvent("supercell_go_to_supercell_app")

            // Closes the dialog and clears loading before logging, both inside one launched
            // coroutine.
            ApplicationEvent.CancelFamilyModePopup -> viewModelScope.launch {
                _familyModeStateFlow.update { it.copy(showDialog = false, isLoading = false) }
                EventTracker.getInstance().logEvent("cancel_familymode_popup")
            }

            // Hides the SuperCell prompt and clears loading without logging, unlike
            // RemindSuperCellLater.
            ApplicationEvent.DismissSuperCell -> _superCellStateFlow.update {
                it.copy(isEligible = false, isApiLoading = false)
            }

            // The log call runs at once, while the dialog update is launched, so the event can be
            // recorded before the state changes.
            ApplicationEvent.ExitFamilyModePopup -> {
                viewModelScope.launch {
                    _familyModeStateFlow.update { it.copy(showDialog = false, isLoading = false) }
                }
                EventTracker.getInstance().logEvent("exit_familymode_popup")
            }

            // Logs the reminder choice, then hides the prompt in the same way as DismissSuperCell.
            ApplicationEvent.RemindSuperCellLater -> viewModelScope.launch {
                EventTracker.getInstance().logEvent("supercell_remind_later")
                _superCellStateFlow.update { it.copy(isEligible = false, isApiLoading = false) }
            }

            is ApplicationEvent.SetFamilyMode -> viewModelScope.launch(
                block = SafeModeApplier(this, event.value)
            )
        }

    }

    // On success, isEnabled is true only when value equals the ON name exactly. "ON" enables it,
    // while "OFF" or "on" does not, because the comparison is case-sensitive. On failure family
    // mode is marked disabled. Either way the dialog closes and the exit dialog is cleared.
    suspend fun applySafeModeValue(value: String) {
        val result = familyModeRepository.apply(value)
        if (result.isSuccess) {
            _familyModeStateFlow.update {
                it.copy(showDialog = false, isLoading = false, isEnabled = value == SafeModeValues.ON.name)
            }
            // Splash data is reloaded only after a successful apply.
            loadSplashData()
            _exitDialogFlow.update { false }
        }
        if (result.isFailure) {
            _familyModeStateFlow.update { it.copy(showDialog = false, isLoading = false, isEnabled = false) }
            _exitDialogFlow.update { false }
        }
    }

    // Logs in with the auto-login URL as a string. On success the returned code becomes the ISP
    // value for checkUserOfSuperCell. A failure is only logged, and no state flow changes.
    suspend fun handleIspAutoLogin(state: ISPResponse) {
        val autoLoginUrl = state.autoLoginUrl.toString()
        val result = ispAutoLoginSource.login(autoLoginUrl)
        if (result.isSuccess) {
            val code = result.getOrThrow()
            checkUserOfSuperCell(code, state)
        } else if (result.isFailure) {
            Timber.d("Error: ${result.exceptionOrNull()?.message}", result.exceptionOrNull())
        }
    }

    // Uses contains rather than equality, so any loaded value holding the ON name counts as
    // enabled. On success showDialog is left as it was, and shouldFinish comes from the app
    // settings. On failure every flag is cleared.
    suspend fun loadSafeModeState() {
        val result = safeModeValueSource.load()
        if (result.isSuccess) {
            val value = result.getOrThrow()
            _familyModeStateFlow.update {
                it.copy(
                    isLoading = false,
                    isEnabled = value.contains(SafeModeValues.ON.name),
                    shouldFinish = appSettingsSource.get().enableSafeMode
                )
            }
        }
        if (result.isFailure) {
            _familyModeStateFlow.update {
                it.copy(showDialog = false, isLoading = false, isEnabled = false, shouldFinish = false)
            }
        }
    }

    // When offline, this sets the offline status and returns before anything is fetched. Otherwise
    // the status becomes NO_OP while the profile and configuration load.
    suspend fun loadAppConfiguration() {
        if (connectivityManager.currentStatus() == ConnectionStatus.Unavailable) {
            updateUiState(SetOfflineStatus)
            return
        }
        updateUiState(SetNoOpStatus)
        val baseStatus = userProfileSource.fetch()
        val configuration = configSource.fetch()
        // The VPN check comes before the geo-block check and route building, so a blocked VPN
        // leaves everything else in the state untouched.
        if (configuration.blockVpnConnections && vpnDetector.isConnected()) {
            updateUiState(SetVpnConnectedStatus)
            return
        }
        val geoBlocked = geoBlockChecker.check()

        // Installs that did not come from Google Play or Huawei AppGallery count as side-loaded.
        val sideLoaded = if (configuration.sideLoadCheckEnabled) {
            val context: Context = contextProvider.context
            if (!DeviceUtils.isDebuggable(context)) {
                val installer = runCatching {
                    // API 30 and above use getInstallSourceInfo; older releases fall back to
                    // getInstallerPackageName.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
                    } else {
                        context.packageManager.getInstallerPackageName(context.packageName)
                    }
                }.getOrNull()
                installer != "com.android.vending" && installer != "com.huawei.appmarket"
            } else {
                false
            }
        } else {
            false
        }

        // Connectivity is read again because it can change while the fetches run. The first
        // matching branch wins, so MAINTENANCE beats geo-blocking. For example, a device that is
        // online, ACTIVE, not geo-blocked, has routes and is side-loaded gets SIDELOADED.
        val applicationStatus = when {
            // Offline state takes precedence to show offline view.
            connectivityManager.currentStatus() == ConnectionStatus.Unavailable -> ApplicationStatus.OFFLINE

            // Maintenance reported by the first step is kept while online.
            connectivityManager.currentStatus() != ConnectionStatus.Unavailable &&
                baseStatus == ApplicationStatus.MAINTENANCE -> ApplicationStatus.MAINTENANCE

            // Geoblocking takes precedence over error status.
            geoBlocked -> ApplicationStatus.GEOBLOCKED

            // Show error state if the routes (Tabs/Pages) are empty.
            configuration.topNavigationRoutes.isEmpty() -> ApplicationStatus.ERROR

            configuration.sideLoadCheckEnabled && sideLoaded -> ApplicationStatus.SIDELOADED

            // No special check is required, use the status which was fetched in first step.
            else -> baseStatus
        }

        // Items with an empty route are dropped. The starting item is the one whose page id
        // matches startingPageId, then the first remaining item, or null when none remain.
        val navigationRoutes = configuration.topNavigationRoutes.map(navMenuToNavigationItemMapper::map)
        val navigationItems = navigationRoutes.filter { it.route.isNotEmpty() }
        val startingNavigationItem = navigationItems.firstOrNull {
            it.page.id == configuration.startingPageId
        } ?: navigationItems.firstOrNull()
        // A route gets a path pattern only when its name and its page template both match. For
        // example, "movie" with a SHOW_DETAIL template gets "", and the filter below removes it.
        val mainRouteState = configuration.subNavigationRoutes.map { route ->
            val path = when {
                route.route == "movie" && route.page.template == Page.Template.MOVIE_DETAIL ->
                    "movie/{assetId}?autoPlay={autoPlay}"

                route.route == "show" && route.page.template == Page.Template.SHOW_DETAIL ->
                    "show/{assetId}?season={seasonId}&episode={episodeId}&autoPlay={autoPlay}&comingSoon={comingSoon}"

                route.route == "program" && route.page.template == Page.Template.PROGRAM_DETAIL ->
                    "program/{channelId}?program={programId}&startTime={start}&endTime={end}"

                route.route == "category" && route.page.template == Page.Template.CATEGORY ->
                    "category/{categoryId}?type={categoryType}&title={categoryTitle}"

                route.route == "view-all" && route.page.template == Page.Template.VIEW_ALL ->
                    ViewAllDestination.route

                route.route == "player" && route.page.template == Page.Template.PLAYER ->
                    "player"

                else -> ""
            }
            SubNavigationItem(route.title, path, route.page)
        }

        val navigationEntries = mainRouteState.filter {
            it.route.isNotEmpty()
        }
        val searchEnabled = configuration.searchEnabled
        val recommendationsEnabled = configuration.recommendationsEnabled
        val minRequiredVersionAndroid = configuration.minRequiredVersionAndroid
        val storeUrlAndroid = configuration.storeUrlAndroid
        val sideLoadDialogDismissible = configuration.sideLoadDialogDismissible
        val blockVpnConnections = configuration.blockVpnConnections
        val vpnErrorBarDisableAfter = configuration.vpnErrorBarDisableAfter
        val stringLocalization = configuration.localization.strings
        // Localized strings are installed in the provider before the new state is published.
        stringResourceProvider.set(stringLocalization)
        // Subscriptions are fetched only for logged-in users, in a separate coroutine that this
        // method does not wait for.
        if (authStateFlow.value.isLoggedIn()) {
            fetchActiveSubscriptions()
        }
        updateUiState(
            ApplicationConfigStateUpdater(
                applicationStatus,
                configuration,
                startingNavigationItem,
                navigationEntries,
                navigationItems,
                searchEnabled,
                recommendationsEnabled,
                minRequiredVersionAndroid,
                storeUrlAndroid,
                sideLoadDialogDismissible,
                blockVpnConnections,
                vpnErrorBarDisableAfter
            )
        )
    }

    // While updateRequiredFlow is true, the prompt stays hidden even for eligible users. Any status
    // other than ELIGIBLE or NOT_ELIGIBLE is recorded as CLAIMED.
    suspend fun checkEligibleSuperCellPremiumStatus(userEmail: String, ispCode: String) {
        // On ELIGIBLE the package type is stored and claim_now is logged. On NOT_ELIGIBLE a null
        // redirection URL is stored as "". A failed call leaves isEligible false and isApiLoading
        // true.
        val result = superCellStateSource.check(userEmail, ispCode)
        if (result.isSuccess) {
            val checkEligibleStatus = result.getOrThrow()
            when (checkEligibleStatus.status) {
                EligibilityStatus.ELIGIBLE -> {
                    val packageType: PackageType = checkEligibleStatus.packageType

                    _superCellStateFlow.update {
                        it.copy(
                            isEligible = !updateRequiredFlow.value,
                            isEligibleSuperCellPremium = true,
                            isApiLoading = false,
                            status = EligibilityStatus.ELIGIBLE.name,
                            packageType = packageType
                        )
                    }
                    EventTracker.getInstance().logEvent("supercell_claim_now")
                }

                EligibilityStatus.NOT_ELIGIBLE -> {
                    val urlSuperCell = checkEligibleStatus.redirectionUrl ?: ""
                    _superCellStateFlow.update {
                        it.copy(
                            isEligible = !updateRequiredFlow.value,
                            isEligibleSuperCellPremium = false,
                            isApiLoading = false,
                            status = EligibilityStatus.NOT_ELIGIBLE.name,
                            url = urlSuperCell
                        )
                    }
                }

                else -> {
                    _superCellStateFlow.update {
                        it.copy(
                            isEligible = false,
                            isEligibleSuperCellPremium = false,
                            isApiLoading = false,
                            status = EligibilityStatus.CLAIMED.name
                        )
                    }
                }
            }
        }
        if (result.isFailure) {
            _superCellStateFlow.update {
                it.copy(isEligible = false, isApiLoading = true)
            }
        }
    }

    // Does nothing when the username is null. The eligibility check finishes before the username
    // is stored. On failure the whole SuperCell state is replaced with a fresh object, which
    // discards earlier fields, whereas other paths copy the existing state.
    suspend fun checkUserOfSuperCell(ispValue: String, ispResponse: ISPResponse) {
        val supercellResult = superCellUserSource.fetch(ispResponse.getUserInfoUrl.toString(), ispValue)
        if (supercellResult.isSuccess) {
            val data = supercellResult.getOrThrow().superCellData
            val supercellUsername = data?.username
            if (supercellUsername != null) {
                checkEligibleSuperCellPremiumStatus(
                    userEmail = supercellUsername,
                    ispCode = ispResponse.name.toString()
                )
                _superCellStateFlow.update {
                    it.copy(superCellUserName = supercellUsername)
                }
            }
        }
        if (supercellResult.isFailure) {
            _superCellStateFlow.update {
                SuperCellSubscriptionState(isEligible = false, isApiLoading = true)
            }
        }
    }

    // Fire-and-forget: a successful result is not used here, and a failure is only logged.
    fun fetchActiveSubscriptions() {
        viewModelScope.launch {
            val result = activeSubscriptionSource.fetch()
            if (result.isFailure) {
                Timber.d("Error: ${result.exceptionOrNull()?.message}", result.exceptionOrNull())
            }
        }
    }

    // Each call launches a new SplashDataLoader, so repeated calls can run at the same time.
    fun loadSplashData() {
        viewModelScope.launch(block = SplashDataLoader(this))
    }

    // A compare-and-set loop: if another writer changes the state between reading it and setting
    // it, block runs again on the newer value. Because of that, block may run more than once and
    // should have no side effects. Returns the value that was actually stored.
    fun updateUiState(
        block: (ApplicationConfigState) -> ApplicationConfigState
    ): ApplicationConfigState {
        while (true) {
            val prevValue = _uiState.value
            val nextValue = block(prevValue)
            if (_uiState.compareAndSet(prevValue, nextValue)) {
                return nextValue
            }
        }
    }

}
