package h7

import tv.accedo.elevate.domain.model.device.DeviceInfo

/**
 * The device session: the values stored on the device, the session id the backend gave, the
 * device's notification token and the player's content token.
 */
interface SessionDataSource {
    suspend fun sessionUuid(): String
    suspend fun deviceType(): String
    suspend fun sentryId(): String
    suspend fun appVersion(): String
    suspend fun deviceOsVersion(): String
    suspend fun interfaceLanguage(): String
    suspend fun region(): String
    suspend fun lastSeen(): String
    suspend fun saveSessionId(sessionId: String)
    suspend fun postNotificationToken(deviceInfo: DeviceInfo, authToken: String)
    suspend fun getAuthToken(assetId: String): String
}
