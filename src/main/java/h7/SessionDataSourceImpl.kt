/*
 * Backs SessionDataSource with SessionPreferenceSource for stored values and AccountApi for device
 * and token calls. saveSessionId stores under the session uuid key, so a later sessionUuid call
 * returns it.
 */
package h7

import app.net.requests.AccountApi
import kotlinx.coroutines.flow.first
import service.login.firebase.FirebaseManager
import session.preferences.SessionPreferenceSource
import tv.accedo.elevate.domain.model.device.DeviceInfo

/**
 * Reads the session values from the session preferences; the session id the backend gives is kept
 * as the session uuid, which later sessions send back.
 */
class SessionDataSourceImpl(
    private val preferences: SessionPreferenceSource,
    private val accountApi: AccountApi,
    private val firebaseManager: FirebaseManager
) : SessionDataSource {
    /**
     * first() suspends until the preference flow emits, then stops collecting. Each getter
     * therefore returns one current value and does not follow later changes.
     */
    override suspend fun sessionUuid() = preferences.sessionUuidFlow.first()
    override suspend fun deviceType() = preferences.deviceTypeFlow.first()
    override suspend fun sentryId() = preferences.sentryIdFlow.first()
    override suspend fun appVersion() = preferences.appVersionFlow.first()
    override suspend fun deviceOsVersion() = preferences.deviceOSVersionFlow.first()
    override suspend fun interfaceLanguage() = preferences.interfaceLanguage.first()
    override suspend fun region() = preferences.regionFlow.first()
    override suspend fun lastSeen() = preferences.lastSeenFlow.first()

    override suspend fun saveSessionId(sessionId: String) =
        preferences.save(SessionPreferenceSource.SESSION_UUID_KEY, sessionId)

    override suspend fun postNotificationToken(deviceInfo: DeviceInfo, authToken: String) =
        accountApi.updateDevice(deviceInfo, authToken)

    /**
     * Sends the ID token from firebaseManager, or an empty string when it gives none. Returns an
     * empty string when the response carries no token.
     */
    override suspend fun getAuthToken(assetId: String): String =
        accountApi.brightCoveToken(assetId, firebaseManager.getIdToken()?.token ?: "").token ?: ""
}
