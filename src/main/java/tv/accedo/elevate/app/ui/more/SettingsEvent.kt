package tv.accedo.elevate.app.ui.more

import com.google.firebase.auth.AuthCredential

/** What the More screen sends to MoreSettingsViewModel. */
sealed interface SettingsEvent {
    data class CredentialSignIn(val credential: AuthCredential) : SettingsEvent
}
