package app.ui.page

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDeepLink
import androidx.navigation.navDeepLink
import components.AppScaffold
import components.TopBar
import localization.localizedStringResource
import theme.AppTheme
import tv.accedo.elevate.app.ElevateApplication
import tv.accedo.elevate.domain.model.AuthState
import tv.app1001.android.R

// What the content screens share: the object graph they read, their frame, loading and deep links.

/** The app's object graph, which the screens read their data from. */
internal val application: ElevateApplication
    @Composable get() = LocalContext.current.applicationContext as ElevateApplication

/** The signed-in user's id, which names their profile on the backend; null when signed out. */
internal fun ElevateApplication.profileId(): String? = (authStateProvider.state.value as? AuthState.LoggedIn)?.uid

/** The links that open a route from outside the app: `app1001://<route>`. */
internal fun routeDeepLinks(route: String): List<NavDeepLink> = listOf(navDeepLink { uriPattern = "app1001://$route" })

/** A screen with a top bar: its title, and a back arrow when there is somewhere to go back to. */
@Composable
internal fun Screen(
    title: String,
    onBack: (() -> Unit)?,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable () -> Unit,
) {
    AppScaffold(
        topBar = {
            TopBar(
                backgroundColor = AppTheme.colors.toolbar,
                navigationIcon = onBack?.let { back ->
                    { IconButton(onClick = back) { Icon(Icons.AutoMirrored.Filled.ArrowBack, localizedStringResource(R.string.screenBack)) } }
                },
                title = { Text(title) },
                actions = actions,
            )
        },
    ) { padding -> Box(Modifier.padding(padding).fillMaxSize()) { content() } }
}

/** A line of text in the screen's colours. */
@Composable
internal fun Message(@StringRes text: Int) {
    Text(localizedStringResource(text), Modifier.padding(16.dp), color = AppTheme.colors.onBackground)
}

/**
 * Runs [load] on the object graph when [key] changes and shows its result: a loading line, the
 * content, or an error with a button that calls onRetry and loads again.
 */
@Composable
internal fun <T> Loaded(
    key: Any?,
    load: suspend ElevateApplication.() -> T,
    onRetry: () -> Unit = {},
    content: @Composable (T) -> Unit,
) {
    val app = application
    var attempt by remember { mutableIntStateOf(0) }
    val result by produceState<Result<T>?>(null, key, attempt) {
        value = null
        value = runCatching { app.load() }
    }
    val loaded = result
    when {
        loaded == null -> Message(R.string.screenLoading)
        loaded.isSuccess -> content(loaded.getOrThrow())
        else -> Column {
            Message(R.string.screenLoadFailed)
            TextButton(onClick = { onRetry(); attempt++ }) { Text(localizedStringResource(R.string.screenRetry)) }
        }
    }
}
