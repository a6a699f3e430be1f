package tv.accedo.elevate.app.ui.more

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import d.l_2

/**
 * Forwards to requestSignIn with a UnitSupplierQA, which does nothing when called.
 */
suspend fun launchSignIn(
    context: Context,
    signInLauncher2: l_2<IntentSenderRequest, ActivityResult>,
) {
    requestSignIn(
        context,
        signInLauncher2,
        UnitSupplierQA(),
    )
}
