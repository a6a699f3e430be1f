/*
 * Registers the "my-content" destination: a grid of the signed-in user's favourites, or a sign-in
 * prompt when signed out. Auth state and package type are collected from the application. When
 * signed in, Loaded is keyed on the user's uid, so a different user reloads the list. Favourite
 * ids come from the account data source, then each asset is loaded from the catalogue.
 */
package app.ui.mycontent

import app.ui.page.Loaded
import app.ui.page.Message
import app.ui.page.Screen
import app.ui.page.application
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import lists.ShowVerticalListView
import localization.localizedStringResource
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.AuthState
import tv.accedo.elevate.domain.model.cms.Container
import tv.accedo.elevate.domain.model.cms.Page
import tv.app1001.android.R

/**
 * "my-content": the signed-in user's list (their favourites); a tap opens an asset. A signed-out user
 * is asked to sign in (onSubscribe starts that flow).
 */
fun NavGraphBuilder.myContentScreen(
    page: Page,
    onAsset: (Asset) -> Unit,
    onUp: () -> Unit,
    onSubscribe: () -> Unit,
) {
    composable("my-content") {
        val app = application
        val auth by app.authStateProvider.state.collectAsState()
        val userType by app.packageSource.packageTypeChanges.collectAsState()
        Screen(page.title, onUp) {
            when (val user = auth) {
                is AuthState.LoggedIn -> Loaded(user.uid, {
                    // The backend keeps only the ids; the catalogue gives the rest.
                    val ids = accountDataSource.fetchFavorites(user.uid).getOrThrow()
                    // Each asset is fetched in its own async block, and awaitAll returns them in
                    // the order of the ids; a failed fetch, like a failed favourites call through
                    // getOrThrow, fails the whole load.
                    coroutineScope { ids.map { async { catalogueApi.asset(it.id) } }.awaitAll() }
                }) { favourites ->
                    if (favourites.isEmpty()) Message(R.string.myListEmpty)
                    else ShowVerticalListView("", Container.Template.Grid(), onAsset, favourites, {}, userType)
                }
                else -> Column {
                    // Any auth state other than LoggedIn lands here.
                    Message(R.string.myListSignedOut)
                    Button(onClick = onSubscribe) { Text(localizedStringResource(R.string.pageSignIn)) }
                }
            }
        }
    }
}
