/*
 * Adapts a credential callback into a settings event. Each AuthCredential it receives is wrapped
 * in CredentialSignIn and forwarded to the supplied callback.
 */
package tv.accedo.elevate.app.ui.more

import com.google.firebase.auth.AuthCredential

class CredentialResultCallback(private val callback: (SettingsEvent) -> Unit) : (AuthCredential) -> Unit {
    override fun invoke(authCredential: AuthCredential) {
        callback(
            SettingsEvent.CredentialSignIn(authCredential)
        )
    }
}
