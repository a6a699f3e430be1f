package tv.accedo.elevate.domain.model.account

import kotlinx.serialization.Serializable

/**
 * How a user signed in. A credential names its Firebase provider id; a custom-token sign-in (the
 * phone and one-time code) has no credential.
 */
@Serializable
enum class Provider {
    PHONE, GOOGLE;

    companion object {
        fun getProvider(providerId: String?): Provider = if (providerId == "google.com") GOOGLE else PHONE
    }
}

/** What a Firebase sign-in tells before the user's account is known. */
data class IntermediateFirebaseUserInfo(val provider: Provider)

/** The account id the backend gives for a verified phone number. */
data class SvodUserCredentials(val uuid: String)

/** The signed-in user as the backend's muid account is told of it. */
@Serializable
data class UserCredentials(
    val uid: String,
    val phoneNumber: String,
    val email: String,
    val provider: Provider,
    val timestamp: Long
)
