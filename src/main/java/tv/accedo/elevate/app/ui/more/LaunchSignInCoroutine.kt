/*
 * Starts sign-in from a coroutine by calling requestSignIn with the given context and launcher,
 * and passes a do-nothing UnitSupplierQA as the third argument.
 */
package tv.accedo.elevate.app.ui.more

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.compose.ManagedActivityResultLauncher

suspend fun launchSignIn(
    context: Context,
    signInLauncher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
) {
    requestSignIn(
        context,
        signInLauncher,
        UnitSupplierQA(),
    )
}
