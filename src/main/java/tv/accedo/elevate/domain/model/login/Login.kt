package tv.accedo.elevate.domain.model.login

import kotlinx.serialization.Serializable

/** The backend's answer to a one-time code sent by SMS. */
@Serializable
data class SendSMSResponse(val status: String = "")

/** A verified one-time code: the account's uuid and the token that signs it in to Firebase. */
@Serializable
data class VerifyOtpResponse(val uuid: String = "", val customToken: String = "")
