/*
 * Builds the app's root screen: a scaffold that holds the navigation graph, a bottom bar, banners,
 * dialogs and a cast mini controller, all from parameters passed in. MainScreen collects the auth,
 * subscription and safe-mode flows into Compose state and filters the menu entries for the current
 * auth state. It hands the graph State holders instead of plain values. User actions leave the
 * screen only as AppEvent values through eventProcessor or through the given callbacks. Cast
 * changes are tracked in LaunchedEffects that keep the last media, save a bookmark when a session
 * ends and decide on a connection dialog. BottomNavigationBar draws at most five entries and hides
 * itself when the route matches none of them.
 */
package app.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.FabPosition
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarHost
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import appstate.AppState
import banners.OfflineBanner
import banners.PlaybackBanner
import cast.CastConnectionState
import cast.CastMedia
import cast.CastPlayerState
import cast.CastState
import castcontrols.CastMiniController
import com.google.accompanist.insets.ui.BottomNavigation
import com.google.accompanist.navigation.material.rememberBottomSheetNavigator
import components.AppScaffold
import connectivity.ConnectionState
import connectivity.Connectivity
import dialogs.CastConnectedDialog
import dialogs.ErrorDialog
import dialogs.SafeModeDialog
import dialogs.SuperCellDialog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import navigation.MenuIcon
import navigation.NavigationDestinations
import navigation.NavigationMenuEntry
import navigation.RouteEntry
import navigation.moreMenuEntry
import player.PlayerError
import theme.AppTheme
import theme.SystemBarColors
import tv.accedo.elevate.app.AppEvent
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.cms.ApplicationStatus
import tv.accedo.elevate.domain.model.cms.SpecialPagesEntries
import tv.accedo.elevate.domain.model.safeMode.SafeModeActivationState
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.domain.model.subscription.SuperCellSubscriptionState
import tv.accedo.vdk.chromecast.CastDelegate
import tv.app1001.android.R

/**
 * The lint suppression covers reading StateFlow.value during composition, as the authStateState
 * holder below does whenever its value is read. Everything from here on needs a non-empty
 * navigationMenus; the system bar colours and the Initialized event come first so they happen even
 * while the menus are still empty.
 */
@SuppressLint("StateFlowValueCalledInComposition")
@Composable
fun MainScreen(
    eventProcessor: (AppEvent) -> Unit,
    showBanner: Boolean,
    applicationStatus: ApplicationStatus,
    isPlaybackEnabled: Boolean,
    episodeId: Long,
    startingNavigationMenu: NavigationMenuEntry,
    navigationMenus: List<NavigationMenuEntry>,
    subNavigationRoutes: List<RouteEntry>,
    castDelegate: CastDelegate,
    castState: CastState,
    userSubscriptionTypeFlow: StateFlow<PackageType>,
    isAppReady: Boolean,
    superCellSubscriptionState: SuperCellSubscriptionState,
    intentState: State<Intent?>,
    authStateFlow: StateFlow<AuthState>,
    connectionState: ConnectionState,
    castError: PlayerError?,
    updateCastError: (PlayerError?) -> Unit,
    openPlayer: (Media) -> Unit,
    onNewLanguageSet: (String) -> Unit,
    onRetryAppInit: () -> Unit,
    updateBookmark: (Long, Long) -> Unit,
    onLaunchCastExpandedView: (Intent) -> Unit,
    isConnectedFlag: Boolean,
    showSafeModeFlag: Boolean,
    localeCode: String,
    specialPagesEntries: SpecialPagesEntries,
    safeModeActivationStateFlow: StateFlow<SafeModeActivationState>,
    startSubscriptionFlowEffect: Flow<Unit>,
) {
    SystemBarColors(
        statusBarColor = AppTheme.colors.background,
        navigationBarColor = AppTheme.colors.background,
    )
    // Keyed on Unit, so Initialized is sent once when MainScreen first enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        eventProcessor(AppEvent.Initialized)
    }
    // Returning here skips the scaffold, the intent handling and every cast effect below until at
    // least one menu entry arrives.
    if (navigationMenus.isEmpty()) return

    val scaffoldState = rememberScaffoldState()
    val bottomSheetNavigator = rememberBottomSheetNavigator()
    val navController = rememberNavController()
    // Read so that the resources are taken again after a configuration change
    LocalConfiguration.current
    val resources = LocalContext.current.resources
    val coroutineScope = rememberCoroutineScope()
    // AppState is rebuilt only when one of these keys changes, for example when resources change
    // after a configuration change.
    val appState = remember(
        scaffoldState,
        bottomSheetNavigator,
        navController,
        NavigationDestinations,
        resources,
        coroutineScope,
    ) {
        AppState(scaffoldState, bottomSheetNavigator, navController, NavigationDestinations, resources, coroutineScope)
    }

    val authState by authStateFlow.collectAsStateWithLifecycle()
    val userSubscriptionType by userSubscriptionTypeFlow.collectAsStateWithLifecycle()
    val safeModeActivationState by safeModeActivationStateFlow.collectAsStateWithLifecycle()

    // Each emission starts the subscription flow with PackageType.Free. The authState delegate is
    // read at emission time, so it uses the latest collected auth state even though the effect is
    // keyed only on the flow.
    LaunchedEffect(startSubscriptionFlowEffect) {
        startSubscriptionFlowEffect.collect {
            appState.startSubscriptionFlow(authState, PackageType.Free, null)
        }
    }

    var castMedia by remember { mutableStateOf(CastMedia.Empty) }
    var showCastDialog by remember { mutableStateOf(false) }
    val context = LocalContext.current

    // derivedStateOf reads authState, so the list is recomputed when login changes. A new menu
    // list or auth flow builds a new derived state.
    val visibleMenus by remember(authStateFlow, navigationMenus) {
        derivedStateOf {
            // An entry shows if it is flagged for the current login state, or if it has neither
            // flag and so shows in both states.
            var menus: List<NavigationMenuEntry> = navigationMenus.filter { menu ->
                (menu.showWhenLoggedIn && authState.isLoggedIn()) ||
                    (menu.showWhenLoggedOut && !authState.isLoggedIn()) ||
                    (!menu.showWhenLoggedIn && !menu.showWhenLoggedOut)
            }
            // With more than five entries, the more entry is inserted at index 4. Six entries
            // become seven: originals at 0–3, more at 4, and the fifth and sixth originals at 5–6.
            if (menus.size > 5) {
                menus = menus.toMutableList()
                menus.add(4, moreMenuEntry)
            }
            // The first entry takes the route and page id of the starting menu when that menu is not visible
            if (!menus.contains(startingNavigationMenu)) {
                menus = menus.mapIndexed { index, menu ->
                    if (index == 0) {
                        // Only the route and the page id change. The first entry keeps its own
                        // icon, label and other page fields.
                        menu.copy(
                            route = startingNavigationMenu.route,
                            page = menu.page.copy(id = startingNavigationMenu.page.id),
                        )
                    } else {
                        menu
                    }
                }
            }
            menus
        }
    }

    val navBackStackEntry by appState.navController.currentBackStackEntryAsState()
    // Falls back to the first visible route, then to "noop", so currentRoute is never null before
    // the first destination is set.
    val currentRoute = navBackStackEntry?.destination?.route ?: visibleMenus.firstOrNull()?.route ?: "noop"
    val selectedIndex by remember(navBackStackEntry) {
        derivedStateOf(structuralEqualityPolicy()) {
            val index = visibleMenus.map { it.route }.indexOfFirst { currentRoute.startsWith(it) }
            // Routes match by prefix, so "home/detail" selects an entry with route "home".
            // indexOfFirst gives -1 when nothing matches, and indexes above 4 also become -1. With
            // eight entries, a route matching index 6 gives -1.
            if (index <= 4) index else -1
        }
    }

    // The navigation graph's actions read these when clicked.
    val visibleMenusState = rememberUpdatedState(visibleMenus)
    // Read from the flow itself: right after sign-in it already holds the user, before this screen recomposes.
    val authStateState = remember(authStateFlow) { object : State<AuthState> { override val value get() = authStateFlow.value } }
    // Holds the latest collected subscription type; unlike authStateState, it is only updated on
    // recomposition.
    val userSubscriptionTypeState = rememberUpdatedState(userSubscriptionType)
    AppScaffold(
        modifier = Modifier.fillMaxSize().systemBarsPadding(),
        scaffoldState = appState.scaffoldState,
        bottomBar = {
            if (connectionState is Connectivity.Connected && applicationStatus == ApplicationStatus.ACTIVE) {
                Column {
                    CastMiniController(
                        modifier = Modifier.fillMaxWidth(),
                        castDelegate = castDelegate,
                        onLaunchExpandedView = onLaunchCastExpandedView,
                    )
                    BottomNavigationBar(appState, visibleMenus)
                }
            }
        },
        snackbarHost = { SnackbarHost(it) },
        floatingActionButton = {
            if (authState.isLoggedIn()) {
                // The lock button needs a logged-in user, a finished safe-mode activation that is
                // not enabled, the first menu entry selected, and a user who is not eligible for
                // SuperCell premium. Clicking it only asks eventProcessor to show the safe-mode
                // dialog.
                if (safeModeActivationState.shouldFinish && selectedIndex == 0 &&
                    !safeModeActivationState.isEnabled &&
                    !superCellSubscriptionState.isEligibleSuperCellPremium
                ) {
                    FloatingActionButton(
                        onClick = { eventProcessor(AppEvent.ShowSafeModeDialog) },
                        modifier = Modifier
                            .wrapContentSize()
                            .border(1.5.dp, AppTheme.colors.border, RoundedCornerShape(16.dp)),
                        shape = RoundedCornerShape(16.dp),
                        backgroundColor = AppTheme.colors.background,
                    ) {
                        Icon(Icons.Filled.Lock, contentDescription = null)
                    }
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        isFloatingActionButtonDocked = false,
    ) { innerPaddingModifier ->
        NavHost(
            navController = appState.navController,
            startDestination = "navigation_destination",
            modifier = Modifier.padding(innerPaddingModifier),
        ) {
            // NavHostBuilder returns a function, which is invoked here on the NavHost's graph
            // builder receiver to add the destinations.
            NavHostBuilder(
                startingNavigationMenu,
                navigationMenus,
                subNavigationRoutes,
                appState,
                openPlayer,
                showSafeModeFlag,
                userSubscriptionTypeFlow,
                superCellSubscriptionState,
                isConnectedFlag,
                onNewLanguageSet,
                onRetryAppInit,
                authStateFlow,
                localeCode,
                specialPagesEntries,
                safeModeActivationStateFlow,
                visibleMenusState,
                authStateState,
                userSubscriptionTypeState,
                eventProcessor,
            )(this)
        }
        // Each banner gets the scaffold padding; the playback banner needs both showBanner and
        // isPlaybackEnabled.
        OfflineBanner(innerPaddingModifier, connectionState is Connectivity.Connected)
        PlaybackBanner(innerPaddingModifier, showBanner && isPlaybackEnabled, episodeId)
        // Only these two cast errors open a dialog. Both dismiss and confirm clear the error
        // through updateCastError(null), which closes it.
        when (castError) {
            PlayerError.Geoblocked -> ErrorDialog(
                R.string.geoblockContentErrorDescription,
                onDismiss = { updateCastError(null) },
                onConfirm = { updateCastError(null) },
            )
            PlayerError.ContentUnavailable -> ErrorDialog(
                R.string.videoPlayerContentUnavailable,
                onDismiss = { updateCastError(null) },
                onConfirm = { updateCastError(null) },
            )
            else -> {}
        }
        // Claim (or, for a user who can't claim, the SuperCell app) is logged, then
        // SuperCellSubscriptionAction leads there and closes the dialog.
        val superCellAction = {
            eventProcessor(AppEvent.ConfirmSuperCellDialog)
            SuperCellSubscriptionAction(superCellSubscriptionState, appState, eventProcessor, context, authStateState, userSubscriptionTypeState)()
        }
        // The same superCellAction lambda is passed as both of the dialog's action callbacks.
        SuperCellDialog(
            superCellSubscriptionState.isEligible,
            { eventProcessor(AppEvent.DismissSuperCellDialog) },
            superCellAction,
            superCellAction,
            superCellSubscriptionState.isEligibleSuperCellPremium,
            superCellSubscriptionState.packageType,
        )
        SafeModeDialog(
            safeModeActivationState.showDialog,
            { eventProcessor(AppEvent.DismissSafeModeDialog) },
            { eventProcessor(AppEvent.EnableSafeMode) },
            { eventProcessor(AppEvent.DisableSafeMode) },
        )
    }

    // Reading intentState.value here makes MainScreen recompose when a new intent arrives, passing
    // it to HandleIntent with the current AppState.
    HandleIntent(intentState.value, appState)

    // An Empty media replaces the stored one only while the player state is UNKNOWN. Otherwise a
    // momentary Empty report keeps the last known media.
    LaunchedEffect(castState.playbackInfo.media) {
        if (castState.playbackInfo.media != CastMedia.Empty ||
            castState.playbackInfo.playerState == CastPlayerState.UNKNOWN
        ) {
            castMedia = castState.playbackInfo.media
        }
    }
    // Runs each time the session object changes. When it becomes null, the last position and
    // duration are saved only if both are above zero; position 120000 with duration 3600000 calls
    // updateBookmark(120000, 3600000).
    LaunchedEffect(castState.session) {
        if (castState.session == null) {
            val playbackInfo = castState.playbackInfo
            if (playbackInfo.position > 0L && playbackInfo.duration > 0L) {
                updateBookmark(playbackInfo.position, playbackInfo.duration)
            }
        }
    }
    // Clears the stored media when fully disconnected with no session. It also clears it when the
    // session is suspended or disconnected but still reports PLAYING.
    LaunchedEffect(castState.connectionState, castState.session, castState.playbackInfo.playerState) {
        if (castState.connectionState == CastConnectionState.NOT_CONNECTED && castState.session == null) {
            castMedia = CastMedia.Empty
        } else if (castState.session?.isSuspended == true || castState.session?.isDisconnected == true) {
            if (castMedia != CastMedia.Empty && castState.playbackInfo.playerState == CastPlayerState.PLAYING) {
                castMedia = CastMedia.Empty
            }
        }
    }
    // isAppReady is read when the connection state changes, not used as a key. The dialog opens on
    // a CONNECTED change only if the app was not yet ready then, and a later ready state does not
    // close it.
    LaunchedEffect(castState.connectionState) {
        if (castState.connectionState == CastConnectionState.CONNECTED) {
            showCastDialog = !isAppReady
        }
    }
    // Dismissing only hides the dialog. The result callback just forwards the value as
    // AppEvent.CastDialogResult.
    CastConnectedDialog(
        showCastDialog,
        { showCastDialog = false },
        { eventProcessor(AppEvent.CastDialogResult(it)) },
    )
}

/**
 * Works out its own selection from the back stack, with the same prefix and index rule as
 * MainScreen. It writes the given entries into appState.menus on every composition, so AppState
 * holds the list currently drawn. Clicking an entry hands it to appState.navigateToMenu with the
 * current context.
 */
@Composable
fun BottomNavigationBar(
    appState: AppState,
    items: List<NavigationMenuEntry>,
) {
    val context = LocalContext.current
    val navBackStackEntry by appState.navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route ?: items.firstOrNull()?.route ?: "noop"
    val selectedIndex by remember(navBackStackEntry) {
        derivedStateOf(structuralEqualityPolicy()) {
            val index = items.map { it.route }.indexOfFirst { currentRoute.startsWith(it) }
            if (index <= 4) index else -1
        }
    }
    // Highlighting is by route prefix, so an item stays selected on deeper routes below it.
    val isSelected: (String) -> Boolean = { route -> currentRoute.startsWith(route) }
    appState.menus = items
    // The bar is hidden when the current destination is none of the first five entries
    if (selectedIndex != -1) {
        BottomNavigation(
            modifier = Modifier,
            backgroundColor = AppTheme.colors.background,
            contentColor = AppTheme.colors.onBackground,
        ) {
            // Only the first five entries are drawn; when the more entry was inserted, it is the
            // fifth.
            items.take(5).forEach { item ->
                BottomNavigationItem(
                    selected = isSelected(item.route),
                    onClick = { appState.navigateToMenu(item, context) },
                    icon = { MenuIcon(item.icon) },
                    label = { TemplateLabelContent(item)() },
                )
            }
        }
    }
}
