/*
 * Sends an incoming Intent's data URI into the navigation graph when the graph declares a matching
 * deep link.
 */
package app.ui.main

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavDeepLinkRequest
import navigation.AppNavigator

@Composable
fun HandleIntent(
    intent: Intent?,
    appNavigator: AppNavigator,
) {
    // Keyed on the intent, so the check runs again only when a different Intent arrives.
    LaunchedEffect(intent) {
        // A null intent or null data does nothing, and checking hasDeepLink first keeps navigate
        // from being called with a URI that no destination matches.
        if (intent?.data != null &&
            appNavigator.navController.graph.hasDeepLink(intent.data!!)
        ) {
            appNavigator.navController.navigate(NavDeepLinkRequest(intent.data!!, null, null), null, null)
        }
    }
}
