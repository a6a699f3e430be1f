package moresettings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import tv.accedo.elevate.app.ui.more.MoreSettingsViewModel
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration
import tv.accedo.elevate.domain.model.subscription.PackageType

/** The settings page's switches: whether it asks an anonymous user to sign in. */
data class SettingsState(val promptLogin: Boolean = false)

/** The user the settings show: their name (e-mail), package and phone number, and the configuration. */
data class UserState(
    val userName: String,
    val packageType: PackageType,
    val phoneNumber: String,
    val configuration: ApplicationConfiguration,
)

/** The user's package, fetched from the backend; [MoreSettingsViewModel.loading] while it is. */
fun InitialLoad(vm: MoreSettingsViewModel): suspend CoroutineScope.() -> Unit = {
    vm.loading.value = true
    vm.subscriptionService.fetch().onSuccess { type -> vm.userState.update { it.copy(packageType = type) } }
    vm.loading.value = false
}

fun Reload(vm: MoreSettingsViewModel) = InitialLoad(vm)

fun ConfigUpdatesFlow(updates: Flow<ApplicationConfiguration>, vm: MoreSettingsViewModel): Flow<ApplicationConfiguration> =
    updates.onEach { configuration -> vm.userState.update { it.copy(configuration = configuration) } }

/** Who is signed in shows at once; a sign-in then loads their package, a sign-out drops it. */
fun AuthUpdatesFlow(authState: StateFlow<AuthState>, vm: MoreSettingsViewModel): Flow<AuthState> =
    authState.onEach { state ->
        vm.userState.update {
            if (state is AuthState.LoggedIn) it.copy(userName = state.email, phoneNumber = state.phoneNumber)
            else it.copy(userName = "", packageType = PackageType.Free, phoneNumber = "")
        }
        if (state.isLoggedIn()) MoreSettingsViewModel.reload(vm)
    }
