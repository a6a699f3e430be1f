/*
 * Renders the More tab as a scrolling list and connects it to MoreSettingsViewModel and the
 * application's auth state. The view model comes from the application's feature factory, and the
 * screen collects the view model's user and settings state together with authStateProvider's
 * state. Whenever the auth state changes, settingsLoginCheck runs with a callback that starts the
 * sign-in prompt in the screen's coroutine scope. A tap on the subscriptions entry is tracked
 * first, and every tapped entry then goes to onPackageSelected.
 */
package tv.accedo.elevate.app.ui.more

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import actions.ActionItem
import content.PageEntry
import kotlinx.coroutines.launch
import theme.AppTheme
import tv.accedo.elevate.app.ElevateApplication
import tv.accedo.elevate.domain.model.cms.Page
import tv.app1001.android.R

/**
 * The More tab: the signed-in user's number and package, then the menu entries that did not fit the
 * bottom bar and, for a signed-in user, their subscriptions; a tap hands the entry to [onPackageSelected].
 */
@Composable
fun MoreScreen(packages: () -> List<PageEntry>, onPackageSelected: (PageEntry) -> Unit) {
    val context = LocalContext.current
    // Assumes the application class is ElevateApplication. Under any other application class, such
    // as a preview host's, this cast throws ClassCastException.
    val app = context.applicationContext as ElevateApplication
    // The factory is used only the first time this owner asks for MoreSettingsViewModel; later
    // compositions get the stored instance.
    val model: MoreSettingsViewModel = viewModel(factory = app.featureViewModelFactory)
    val user by model.uiState.collectAsStateWithLifecycle()
    // Kept as State objects rather than delegated values, so settingsLoginCheck reads their
    // current values itself.
    val settingsState = model.settingsState.collectAsStateWithLifecycle()
    val authState = app.authStateProvider.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // The sign-in prompt's answer would carry a credential for CredentialResultCallback; the prompt
    // is not available on this host, so none comes.
    val signInLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {}
    // Keyed on the auth value, so the effect restarts on each sign-in or sign-out. The prompt is
    // launched in the remembered scope, so a restart does not cancel it.
    LaunchedEffect(authState.value) {
        settingsLoginCheck({ scope.launch { launchSignIn(context, signInLauncher) } }, settingsState, authState)
    }
    // Rebuilt on each recomposition. onItem compares entries against this same object, which is
    // the one placed in items.
    val mySubscriptions = PageEntry(stringResource(R.string.mySubscriptions), "manage_subscription", "", Page.EMPTY)
    // packages() is called on every recomposition, and the subscriptions entry is appended only
    // for a signed-in user.
    val items = packages().map(::ActionItem) + listOfNotNull(ActionItem(mySubscriptions).takeIf { authState.value.isLoggedIn() })
    val onItem: (ActionItem) -> Unit = { item ->
        if (item.entry == mySubscriptions) model.analytics.track(TrackMySubscriptionsLambda())
        onPackageSelected(item.entry)
    }
    LazyColumn(Modifier.fillMaxSize().background(AppTheme.colors.background)) {
        // The user line shows only when someone is signed in, the same condition that adds the
        // subscriptions entry.
        if (authState.value.isLoggedIn()) item {
            Text("${user.phoneNumber} · ${user.packageType.name}", Modifier.padding(16.dp), color = AppTheme.colors.secondary)
        }
        items(items) { item ->
            Text(
                item.entry.title,
                Modifier.fillMaxWidth().clickable(onClick = BoundActionLambda(onItem, item)).padding(16.dp),
                color = AppTheme.colors.onBackground,
            )
        }
    }
}
