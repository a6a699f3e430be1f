/*
 * Runs action only when the settings ask for a login prompt and the user is not logged in.
 */
package tv.accedo.elevate.app.ui.more

import androidx.compose.runtime.State
import moresettings.SettingsState
import tv.accedo.elevate.domain.model.AuthState

suspend fun settingsLoginCheck(
    action: () -> Unit,
    settingsState: State<SettingsState>,
    authState: State<AuthState>,
) {
    if (settingsState.value.promptLogin && !authState.value.isLoggedIn()) {
        action()
    }
}
