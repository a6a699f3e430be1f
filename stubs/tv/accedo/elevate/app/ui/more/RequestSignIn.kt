// Stand-in for Google's One-Tap sign-in prompt (Play services are not on this host): it is never available.
package tv.accedo.elevate.app.ui.more

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest

/** Would show the prompt through [launcher]; with no prompt to show, [onUnavailable] is called. */
suspend fun requestSignIn(
    context: Context,
    launcher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    onUnavailable: () -> Unit,
) = onUnavailable()
