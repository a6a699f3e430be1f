package tv.accedo.elevate.domain.model.muid

import kotlinx.serialization.Serializable

/** The platform the muid and device calls name in their `platform` header. */
enum class Platform { ANDROID }

@Serializable
data class MuidResponse(val muid: String)

/** The device session the backend is told of; an empty session uuid asks for a new session. */
@Serializable
data class SessionInfo(
    val sessionUuid: String,
    val deviceType: String,
    val sentryId: String,
    val appVersion: String,
    val deviceOsVersion: String,
    val interfaceLanguage: String,
    val region: String,
    val lastSeen: String
)

@Serializable
data class SessionResponse(val sessionId: String)
