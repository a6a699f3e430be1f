package tv.accedo.elevate.app

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import player.PlayerError
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.cms.ApplicationStatus
import tv.accedo.elevate.feature.player.brightcove.BrightcoveViewModel
import tv.accedo.vdk.chromecast.CastDelegate
import tv.app1001.android.R
import java.util.Locale

/**
 * The launcher activity: the main screen fed from [ElevateViewModel], the player over it while a
 * media plays, and the deep links it is started or resumed with.
 */
class ElevateActivity : ComponentActivity() {
    private val app get() = application as ElevateApplication
    private val viewModel: ElevateViewModel by viewModels { app.elevateViewModelFactory }
    // The launch intent's deep link is the navigation controller's own first stop; later intents come through here.
    private val intentState = mutableStateOf<Intent?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val castDelegate = CastDelegate(this)
        val connectivity = app.connectivityManager.statusChanges()
            .stateIn(lifecycleScope, SharingStarted.Eagerly, app.connectivityManager.currentStatus())
        setContent {
            val state by viewModel.uiStateFlow.collectAsState()
            val connection by connectivity.collectAsState()
            val castState by castDelegate.castState.collectAsState()
            val superCell by viewModel.superCellStateFlow.collectAsState()
            val familyMode by viewModel.familyModeStateFlow.collectAsState()
            var castError by remember { mutableStateOf<PlayerError?>(null) }
            var playing by remember { mutableStateOf<Media?>(null) }
            LaunchedEffect(Unit) {
                viewModel.eligibilityFlow.collect { eligible ->
                    val media = viewModel.currentMedia
                    // While a Cast session is connected, the media plays on its device instead of here.
                    if (eligible && media != null) {
                        if (castState.connectionState == CastConnectionState.CONNECTED) castDelegate.play(media) else playing = media
                    }
                }
            }
            val media = playing
            val start = state.statusInfo
            // The player covers the main screen, which keeps its place (and the screen played from) meanwhile.
            Box(Modifier.fillMaxSize()) {
                Box(if (media != null) Modifier.clearAndSetSemantics {} else Modifier) {
                    when {
                        start == null || state.extraEntries.isEmpty() -> StatusContent(state.status) {
                            viewModel.processEvent(ApplicationEvent.Reload)
                        }
                        else -> MainScreen(
                            eventProcessor = { event ->
                                when {
                                    // Play on Cast keeps the session (and moves what plays here onto it); the other answer leaves it.
                                    event is AppEvent.CastDialogResult && event.connect -> playing?.let { castDelegate.play(it); playing = null }
                                    event is AppEvent.CastDialogResult -> castDelegate.endSession()
                                    else -> event.toApplicationEvent()?.let(viewModel::processEvent)
                                }
                            },
                            showBanner = false,
                            applicationStatus = state.status,
                            isPlaybackEnabled = connection == Connectivity.Connected,
                            episodeId = 0L,
                            startingNavigationMenu = start,
                            navigationMenus = state.extraEntries,
                            subNavigationRoutes = state.entries,
                            castDelegate = castDelegate,
                            castState = castState,
                            userSubscriptionTypeFlow = viewModel.packageTypeFlow,
                            isAppReady = state.status == ApplicationStatus.ACTIVE,
                            superCellSubscriptionState = superCell,
                            intentState = intentState,
                            authStateFlow = viewModel.authStateFlow,
                            connectionState = connection,
                            castError = castError,
                            updateCastError = { castError = it },
                            openPlayer = { viewModel.processEvent(ApplicationEvent.PlayMedia(it)) },
                            onNewLanguageSet = { language -> app.stringLanguage = language },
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
                            localeCode = app.stringLanguage.ifEmpty { Locale.getDefault().language },
                            specialPagesEntries = state.specialPagesEntries,
                            safeModeActivationStateFlow = viewModel.familyModeStateFlow,
                            startSubscriptionFlowEffect = remember { viewModel.supercellFlow.map { } },
                        )
                    }
                }
                if (media != null) {
                    val player = remember(media) {
                        ViewModelProvider(this@ElevateActivity, playerFactory(connectivity))["player-${media.asset.id}", BrightcoveViewModel::class.java]
                    }
                    BackHandler { playing = null }
                    PlayerScreen(media, player, onCompleted = { playing = null })
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentState.value = intent
    }

    /** Sends [media] to the Cast session's device, described by the project's own Cast metadata. */
    private fun CastDelegate.play(media: Media) = loadMedia(
        MediaInfo.Builder(media.asset.id)
            .setMetadata(media.toCastMetadata(SubtitleProvider()))
            .setStreamDuration(media.asset.duration)
            .build()
    )

    private fun playerFactory(connectivity: StateFlow<Connectivity>) =
        viewModelFactory { initializer { BrightcoveViewModel(app.playerDataSource, connectivity) } }
}

/** What the app shows while it has no navigation: loading, or why there is none, with a retry. */
@Composable
private fun StatusContent(status: ApplicationStatus, onRetry: () -> Unit) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(
                when (status) {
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
        if (status != ApplicationStatus.NO_OP) Button(onClick = onRetry) { Text(stringResource(R.string.status_retry)) }
    }
}
