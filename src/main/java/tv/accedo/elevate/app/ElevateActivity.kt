/*
 * Hosts the whole UI in one activity. It collects the view model's state flows, the connectivity
 * flow and the Cast state, and it shows either a status screen or MainScreen. It lays the player,
 * an update dialog and an ISP activation dialog over that screen. UI events go to
 * ElevateViewModel.processEvent, mostly through toApplicationEvent. Cast choices and language
 * changes are handled here instead. New intents reach MainScreen through intentState. One
 * coroutine waits for the first ACTIVE state and then starts the refresh, the version check and
 * the SuperCell load, in that order.
 */
package tv.accedo.elevate.app

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.player.ui.PlayerScreen
import app.player.ui.toCastMetadata
import app.ui.main.MainScreen
import cast.CastConnectionState
import com.google.android.gms.cast.MediaInfo
import connectivity.Connectivity
import formatting.SubtitleProvider
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import player.PlayerError
import session.preferences.SessionPreferenceSource
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.cms.ApplicationStatus
import tv.accedo.elevate.feature.player.brightcove.BrightcoveViewModel
import tv.accedo.vdk.chromecast.CastDelegate
import tv.app1001.android.R
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The launcher activity: the main screen fed from [ElevateViewModel], the player over it while a
 * media plays, and the deep links it is started or resumed with.
 */
class ElevateActivity : ComponentActivity() {
    /**
     * The application object holds the shared dependencies: the factories, data sources and
     * preferences used below.
     */
    private val app get() = application as ElevateApplication
    /**
     * Scoped to the activity by viewModels, so the same instance survives configuration changes.
     */
    private val viewModel: ElevateViewModel by viewModels { app.elevateViewModelFactory }
    // The launch intent's deep link is the navigation controller's own first stop; later intents come through here.
    private val intentState = mutableStateOf<Intent?>(null)

    /**
     * A recreated activity builds a new CastDelegate and connectivity flow, but it reuses the view
     * model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this activity instance, and shared by the Cast playback paths below and
        // MainScreen.
        val castDelegate = CastDelegate(this)
        // Shared eagerly for the activity's lifetime, starting from the status read now.
        // MainScreen and every player view model observe the same flow.
        val connectivity = app.connectivityManager.statusChanges()
            .stateIn(lifecycleScope, SharingStarted.Eagerly, app.connectivityManager.currentStatus())
        // Once the configuration is loaded: its refresh, the installed version's check and the SuperCell offer.
        lifecycleScope.launch {
            // Suspends until the status first becomes ACTIVE. If it never does, the three events
            // below are never sent.
            val loaded = viewModel.uiStateFlow.first { it.status == ApplicationStatus.ACTIVE }
            // The configuration's one period (vpnErrorBarDisableAfter), in minutes.
            val period = TimeUnit.MINUTES.toMillis(loaded.vpnErrorBarDisableAfter)
            // For example, a configured 5 gives 300000 ms, used as both the first delay and the
            // period.
            viewModel.processEvent(ApplicationEvent.ScheduleRefresh(period, period))
            // versionName can be null, so orEmpty sends "" instead.
            val version = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
            viewModel.processEvent(ApplicationEvent.CheckAppVersion(ApplicationEvent.AppInfo(version)))
            // Sent after the version check, and only once per activity creation.
            viewModel.processEvent(ApplicationEvent.LoadSuperCellData)
        }
        setContent {
            // Reading these delegated values inside lambdas always gives the latest one, not the
            // value at first composition.
            val state by viewModel.uiStateFlow.collectAsState()
            val connection by connectivity.collectAsState()
            val castState by castDelegate.castState.collectAsState()
            val superCell by viewModel.superCellStateFlow.collectAsState()
            val familyMode by viewModel.familyModeStateFlow.collectAsState()
            // The device language is used until the stored preference first emits.
            val localeCode by app.sessionPreferences.interfaceLanguage.collectAsState(Locale.getDefault().language)
            val updateNeeded by viewModel.updateRequiredFlow.collectAsState()
            // Set by MainScreen through updateCastError, and here when the Cast expanded view
            // cannot be opened.
            var castError by remember { mutableStateOf<PlayerError?>(null) }
            // The media shown in the local player; null hides the player.
            var playing by remember { mutableStateOf<Media?>(null) }
            // The app is ready once its main screen has first shown.
            var mainShown by remember { mutableStateOf(false) }
            // Keyed on Unit, so it collects for as long as the content stays composed.
            LaunchedEffect(Unit) {
                // Each eligible emission with a current media starts playback. Ineligible
                // emissions, or ones with no current media, do nothing.
                viewModel.eligibilityFlow.collect { eligible ->
                    val media = viewModel.currentMedia
                    // While a Cast session is connected, the media plays on its device instead of here.
                    if (eligible && media != null) {
                        // Cast playback leaves playing unchanged, so the local player does not
                        // also open.
                        if (castState.connectionState == CastConnectionState.CONNECTED) castDelegate.play(media) else playing = media
                    }
                }
            }
            // Copied to a local so the null checks below smart-cast.
            val media = playing
            val start = state.startingNavigationItem
            // A status in statusScreens, or empty navigation, shows StatusContent. For example,
            // OFFLINE with navigation items still shows MainScreen.
            val showsStatus = state.navigationItems.isEmpty() || state.status in statusScreens
            // The player covers the main screen, which keeps its place (and the screen played from) meanwhile.
            // The layout direction is the CMS configuration's (its localization).
            CompositionLocalProvider(LocalLayoutDirection provides state.localization.layoutDirection) {
            Box(Modifier.fillMaxSize()) {
                // While the player covers it, the main screen is removed from accessibility so
                // screen readers reach only the player.
                Box(if (media != null) Modifier.clearAndSetSemantics {} else Modifier) {
                    when {
                        // The retry sends Reload, which fetches the application state again.
                        start == null || showsStatus -> StatusContent(state.status) {
                            viewModel.processEvent(ApplicationEvent.Reload)
                        }
                        else -> MainScreen(
                            eventProcessor = { event ->
                                when {
                                    // Play on Cast keeps the session (and moves what plays here onto it); the other answer leaves it.
                                    event is AppEvent.CastDialogResult && event.connect -> playing?.let { castDelegate.play(it); playing = null }
                                    // Any other Cast answer ends the session. A connect answer
                                    // with nothing playing locally does nothing.
                                    event is AppEvent.CastDialogResult -> castDelegate.endSession()
                                    else -> event.toApplicationEvent()?.let(viewModel::processEvent)
                                }
                                if (event == AppEvent.EnableSafeMode) viewModel.processEvent(ApplicationEvent.FamilyModeTurnedOn)
                            },
                            showBanner = false,
                            applicationStatus = state.status,
                            isPlaybackEnabled = connection == Connectivity.Connected,
                            episodeId = 0L,
                            startingNavigationMenu = start,
                            navigationMenus = state.navigationItems,
                            subNavigationRoutes = state.navigationEntries,
                            castDelegate = castDelegate,
                            castState = castState,
                            userSubscriptionTypeFlow = viewModel.packageTypeFlow,
                            isAppReady = mainShown,
                            superCellSubscriptionState = superCell,
                            intentState = intentState,
                            authStateFlow = viewModel.authStateFlow,
                            connectionState = connection,
                            castError = castError,
                            updateCastError = { castError = it },
                            openPlayer = { viewModel.processEvent(ApplicationEvent.PlayMedia(it)) },
                            onNewLanguageSet = { language ->
                                // The configuration is fetched again for the chosen language.
                                lifecycleScope.launch {
                                    // Saved before Reload is sent, so the reload finds the new
                                    // language already stored.
                                    app.sessionPreferences.save(SessionPreferenceSource.INTERFACE_LANGUAGE_KEY, language)
                                    // Runs in lifecycleScope, so it is dropped if the activity is
                                    // destroyed before the save completes.
                                    viewModel.processEvent(ApplicationEvent.Reload)
                                }
                            },
                            onRetryAppInit = { viewModel.processEvent(ApplicationEvent.Reload) },
                            // The media the ended session played gets the position it reached as its playhead.
                            updateBookmark = { position, _ ->
                                val assetId = castDelegate.castState.value.playbackInfo.media.assetId
                                lifecycleScope.launch { app.playerDataSource.savePlayhead(assetId, position) }
                            },
                            onLaunchCastExpandedView = { intent ->
                                try { startActivity(intent) } catch (e: ActivityNotFoundException) { castError = PlayerError.ContentUnavailable }
                            },
                            isConnectedFlag = connection == Connectivity.Connected,
                            showSafeModeFlag = familyMode.isEnabled,
                            localeCode = localeCode,
                            specialPagesEntries = state.specialPagesEntries,
                            safeModeActivationStateFlow = viewModel.familyModeStateFlow,
                            startSubscriptionFlowEffect = remember { viewModel.supercellFlow.map { } },
                        )
                    }
                }
                // Runs each time the main screen enters composition, including again after a
                // status screen has replaced it.
                if (start != null && !showsStatus) LaunchedEffect(Unit) {
                    viewModel.processEvent(ApplicationEvent.MainScreenShown)
                    mainShown = true
                }
                // onDismissRequest is empty, so the dialog stays until updateNeeded turns false.
                if (updateNeeded) UpdateDialog { openUrl(state.storeUrlAndroid) }
                // Always composed; it shows a dialog only once an activation has an outcome.
                IspActivation()
                if (media != null) {
                    // Scoped to the activity under a key with the asset id. Playing the same asset
                    // again returns the existing view model, and the factory is used only the
                    // first time.
                    val player = remember(media) {
                        ViewModelProvider(this@ElevateActivity, playerFactory(connectivity))["player-${media.asset.id}", BrightcoveViewModel::class.java]
                    }
                    // Composed only while the player shows, so back closes the player instead of
                    // acting on the main screen.
                    BackHandler { playing = null }
                    // Clearing playing on completion removes the player and restores accessibility
                    // to the main screen.
                    PlayerScreen(media, player, onCompleted = { playing = null })
                }
            }
            }
        }
    }

    /**
     * A later intent replaces the previous one in intentState, which MainScreen reads.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the latest intent is kept, so one that MainScreen has not read yet is replaced.
        intentState.value = intent
    }

    /**
     * If no activity can open the link, nothing happens.
     */
    private fun openUrl(url: String) =
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (e: ActivityNotFoundException) { }

    /**
     * A named ISP's activation goes to the backend and its outcome shows; the user's own provider
     * (GENERIC) is looked up first, and its activation follows.
     */
    @Composable
    private fun IspActivation() {
        // Each new ISP state restarts the effect below.
        val isp by viewModel.ispActivationStateFlow.collectAsState()
        // null means no outcome yet, so no dialog is shown.
        var activated by remember { mutableStateOf<Boolean?>(null) }
        // The branches are checked in order, and only the first matching flag acts.
        LaunchedEffect(isp) {
            when {
                // A failed call counts as not activated.
                isp.isOSNActivation -> activated = app.accountDataSource.activateOsnAccount().getOrDefault(false)
                isp.isTODActivation -> activated = app.accountDataSource.activateTodAccount().getOrDefault(false)
                isp.isError -> activated = false
                // The GENERIC path sets no outcome here, so it shows no dialog itself.
                isp.isGenericActivation -> viewModel.processEvent(ApplicationEvent.LoadIspData)
            }
        }
        // Nothing is drawn until there is an outcome.
        val done = activated ?: return
        // Clears the outcome and resets the view model's ISP state. Subscriptions are refreshed
        // only after a successful activation.
        val close = {
            activated = null
            viewModel.processEvent(ApplicationEvent.ResetIspActivation)
            if (done) viewModel.processEvent(ApplicationEvent.RefreshSubscriptions)
        }
        // The OK button and an outside dismiss both run the same close.
        AlertDialog(
            onDismissRequest = close,
            text = { Text(stringResource(if (done) R.string.isp_activated else R.string.isp_not_activated)) },
            confirmButton = { TextButton(onClick = close) { Text(stringResource(android.R.string.ok)) } },
        )
    }

    /** Sends [media] to the Cast session's device, described by the project's own Cast metadata. */
    private fun CastDelegate.play(media: Media) = loadMedia(
        MediaInfo.Builder(media.asset.id)
            .setMetadata(media.toCastMetadata(SubtitleProvider()))
            .setStreamDuration(media.asset.duration)
            .build()
    )

    /**
     * Used only when no player view model exists yet for that key; the new one gets the shared
     * connectivity flow.
     */
    private fun playerFactory(connectivity: StateFlow<Connectivity>) =
        viewModelFactory { initializer { BrightcoveViewModel(app.playerDataSource, connectivity) } }
}

/** The statuses that stand in place of the main screen. */
private val statusScreens = setOf(
    ApplicationStatus.MAINTENANCE, ApplicationStatus.GEOBLOCKED, ApplicationStatus.VPN_CONNECTED,
    ApplicationStatus.SIDELOADED, ApplicationStatus.ERROR,
)

/** The installed version is below the configuration's minimum: the store link updates it. */
@Composable
private fun UpdateDialog(onUpdate: () -> Unit) = AlertDialog(
    onDismissRequest = {},
    text = { Text(stringResource(R.string.update_needed)) },
    confirmButton = { TextButton(onClick = onUpdate) { Text(stringResource(R.string.update)) } },
)

/** What the app shows while it has no navigation or may not show it: loading, or why, with a retry. */
@Composable
private fun StatusContent(status: ApplicationStatus, onRetry: () -> Unit) {
    // Content is centred both ways, filling the screen.
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(
                when (status) {
                    // ACTIVE lands here only when there is no starting item or the navigation is
                    // empty, so it shows the same loading text as NO_OP.
                    ApplicationStatus.NO_OP, ApplicationStatus.ACTIVE -> R.string.status_loading
                    ApplicationStatus.OFFLINE -> R.string.status_offline
                    ApplicationStatus.MAINTENANCE -> R.string.status_maintenance
                    ApplicationStatus.GEOBLOCKED -> R.string.status_geoblocked
                    ApplicationStatus.VPN_CONNECTED -> R.string.status_vpn
                    ApplicationStatus.SIDELOADED -> R.string.status_sideloaded
                    ApplicationStatus.ERROR -> R.string.status_error
                }
            )
        )
        // Only NO_OP hides the retry button; every other status, ACTIVE included, offers one.
        if (status != ApplicationStatus.NO_OP) Button(onClick = onRetry) { Text(stringResource(R.string.status_retry)) }
    }
}
