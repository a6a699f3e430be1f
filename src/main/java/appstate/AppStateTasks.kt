package appstate

import app.elevate.util.SetOfflineStatus
import app.elevate.util.fetchApplicationConfigContinuation
import app.elevate.util.subscriptionNavigationCoroutine
import connectivity.ConnectionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import service.login.firebase.TokenStateObserver
import splash.SplashState
import timber.log.Timber
import tv.accedo.elevate.app.ApplicationEvent
import tv.accedo.elevate.app.ElevateViewModel
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.FirebaseTokenState
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.isp.ISPType
import tv.accedo.elevate.domain.model.subscription.PackageType

// The app shell's background tasks, each launched by ElevateViewModel as a coroutine body.

fun ConfigurationLoader(vm: ElevateViewModel): suspend CoroutineScope.() -> Unit = {
    vm.fetchApplicationConfigContinuation()
}

/** Losing the network shows the offline state; getting it back loads the configuration again. */
fun ConnectivityWatcher(vm: ElevateViewModel): suspend CoroutineScope.() -> Unit = {
    vm.connectivityManager.statusChanges().distinctUntilChanged().drop(1).collect { status ->
        if (status == ConnectionStatus.Unavailable) vm.updateUiState(SetOfflineStatus) else vm.loadAppConfiguration()
    }
}

fun SafeModeLoader(vm: ElevateViewModel): suspend CoroutineScope.() -> Unit = { vm.loadSafeModeState() }

/** Without a sign-in token the user holds no package (each token read reports here, so this only resets). */
fun TokenStatusWatcher(observer: TokenStateObserver, vm: ElevateViewModel): suspend CoroutineScope.() -> Unit = {
    observer.stateFlow.collect { state ->
        if (state == FirebaseTokenState.TokenError) vm.packageSource.update(PackageType.Free)
    }
}

fun RefreshTask(initialDelay: Long, period: Long, vm: ElevateViewModel): suspend CoroutineScope.() -> Unit = {
    delay(initialDelay)
    while (true) {
        vm.loadAppConfiguration()
        delay(period)
    }
}

fun ReloadTask(vm: ElevateViewModel): suspend CoroutineScope.() -> Unit = { vm.loadAppConfiguration() }

/** Free media plays at once: the screen plays [ElevateViewModel.currentMedia] on the eligibility event. */
fun FreeMediaPlayback(vm: ElevateViewModel, media: Media): suspend CoroutineScope.() -> Unit = {
    vm.currentMedia = media
    vm._eligibilityFlow.send(true)
}

/** Premium media goes through the subscription gate first. */
fun PremiumMediaPlayback(vm: ElevateViewModel, media: Media): suspend CoroutineScope.() -> Unit = {
    vm.currentMedia = media
    subscriptionNavigationCoroutine(vm, media)
}

/** Asks the backend which ISP the user is on and raises that ISP's activation (an error when it is none the app knows). */
fun IspDataLoader(vm: ElevateViewModel): suspend CoroutineScope.() -> Unit = {
    vm.ispCodeSource.fetch()
        .onSuccess { isp ->
            val type = ISPType.entries.firstOrNull { it.name.equals(isp.name, ignoreCase = true) }
            if (type != null) vm.processEvent(ApplicationEvent.ActivateIsp(type))
            else vm._ispActivationStateFlow.update { it.copy(isError = true) }
        }
        .onFailure { error ->
            vm._ispActivationStateFlow.update { it.copy(isError = true) }
            Timber.d(error)
        }
}

/** The SuperCell chain: the user's ISP, its auto-login, the SuperCell user and their eligibility. */
fun SuperCellDataLoader(vm: ElevateViewModel): suspend CoroutineScope.() -> Unit = {
    vm.ispCodeSource.fetch()
        .onSuccess { vm.handleIspAutoLogin(it) }
        .onFailure { Timber.d(it) }
}

fun SubscriptionRefresher(vm: ElevateViewModel): suspend CoroutineScope.() -> Unit = { vm.fetchActiveSubscriptions() }

/** The splash waits for the family-mode state, which decides what the first page may show. */
fun SplashDataLoader(vm: ElevateViewModel): suspend CoroutineScope.() -> Unit = {
    vm._splashStateFlow.value = SplashState.Loading
    vm.loadSafeModeState()
    vm._splashStateFlow.value = SplashState.Loaded
}

fun SafeModeApplier(vm: ElevateViewModel, value: String): suspend CoroutineScope.() -> Unit = {
    vm.applySafeModeValue(value)
}

/** The signed-in user as the app sees it. */
fun AuthStateMapper(): suspend (AuthState) -> AuthState = { it }

/** A sign-in or sign-out reloads what depends on the user: their packages and family mode. */
fun AuthStateChanges(authState: StateFlow<AuthState>, vm: ElevateViewModel): Flow<AuthState> =
    authState.drop(1).onEach { state ->
        if (state.isLoggedIn()) vm.fetchActiveSubscriptions()
        vm.loadSafeModeState()
    }
