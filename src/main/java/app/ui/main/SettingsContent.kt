/*
 * Builds the settings page from three sources, each collected with lifecycle awareness.
 * MoreSettingsViewModel's uiState gives the user's phone number and package. authState tells
 * whether someone is signed in, and safeModeState tells whether family mode is on. A signed-in
 * user sees number, plan and an account button, and a signed-out user only a sign-in button. The
 * family mode row is always drawn but takes taps only when signed in. The page's navigation menus
 * follow as buttons that push their route.
 */
package app.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import app.ui.subscription.StatusTextRow
import components.AppScaffold
import components.BackTopBar
import content.PageEntry
import kotlinx.coroutines.flow.StateFlow
import tv.accedo.elevate.app.ElevateApplication
import tv.accedo.elevate.app.ui.more.MoreSettingsViewModel
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.safeMode.SafeModeActivationState
import tv.app1001.android.R

/**
 * The settings page: the signed-in user (their number and package, and their account through
 * [onAccount]) or a way to sign in, whether family mode is on, and the page's menus ([onPush]).
 */
fun SettingsContent(
    entry: PageEntry,
    safeModeState: StateFlow<SafeModeActivationState>,
    onPush: (String, Boolean) -> Unit,
    authState: StateFlow<AuthState>,
    onSignIn: () -> Unit,
    onPop: () -> Unit,
    onFamilyMode: () -> Unit,
    onAccount: () -> Unit,
): @Composable (NavBackStackEntry) -> Unit = {
    val app = LocalContext.current.applicationContext as ElevateApplication
    val model: MoreSettingsViewModel = viewModel(factory = app.featureViewModelFactory)
    val user by model.uiState.collectAsStateWithLifecycle()
    val auth by authState.collectAsStateWithLifecycle()
    val safeMode by safeModeState.collectAsStateWithLifecycle()
    AppScaffold(topBar = { BackTopBar(entry.title, onPop) }) { padding ->
        Column(
            Modifier.padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Both this branch and the family mode row below read the same collected auth value,
            // so they switch together when the user signs in or out.
            if (auth.isLoggedIn()) {
                StatusTextRow(stringResource(R.string.phoneNumber), user.phoneNumber, highlighted = false)
                // The plan line is highlighted whenever isFree reports the package as not free;
                // its label is the package's name as it stands, not a localized string.
                StatusTextRow(stringResource(R.string.currentPlan), user.packageType.name, highlighted = !user.packageType.isFree())
                TextButton(onClick = onAccount) { Text(stringResource(R.string.account)) }
            } else {
                TextButton(onClick = onSignIn) { Text(stringResource(R.string.signIn)) }
            }
            // A signed-in user turns family mode on or off here, through its dialog.
            Box(Modifier.clickable(enabled = auth.isLoggedIn(), onClick = onFamilyMode)) {
                // The row shows On or Off and is highlighted only while family mode is enabled;
                // the wrapping Box takes the tap, so for a signed-out user the row is shown but
                // tapping it does nothing.
                StatusTextRow(
                    stringResource(R.string.safeModeTitle),
                    stringResource(if (safeMode.isEnabled) R.string.on else R.string.off),
                    highlighted = safeMode.isEnabled,
                )
            }
            // Buttons follow the order of navigationMenus, and each passes its route with true as
            // onPush's second argument.
            entry.page.navigationMenus.forEach { menu ->
                TextButton(onClick = { onPush(menu.route, true) }) { Text(menu.title) }
            }
        }
    }
}
