package tv.accedo.elevate.app.ui.more

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.tasks.await
import tv.app1001.android.R

/**
 * Shows Google's One-Tap sign-in prompt (a Google ID token for the web client id) through [launcher],
 * whose callback gets its answer. Where Play services can't show it (none on the device, or the
 * request fails), [onUnavailable] is called.
 */
suspend fun requestSignIn(
    context: Context,
    launcher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    onUnavailable: () -> Unit,
) {
    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) return onUnavailable()
    val idToken = BeginSignInRequest.GoogleIdTokenRequestOptions.builder().setSupported(true)
        .setServerClientId(context.getString(R.string.default_web_client_id)).setFilterByAuthorizedAccounts(false).build()
    runCatching { Identity.getSignInClient(context).beginSignIn(BeginSignInRequest.builder().setGoogleIdTokenRequestOptions(idToken).build()).await() }
        .onSuccess { launcher.launch(IntentSenderRequest.Builder(it.pendingIntent.intentSender).build()) }
        .onFailure { onUnavailable() }
}
