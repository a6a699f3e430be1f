package device

import datasource.SessionPreferenceDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/** This device's id with the backend: the session id it gave, "" until it has given one. */
class DeviceIdManager(preferences: SessionPreferenceDataSource) {
    val deviceId: Flow<String> = preferences.sessionUuidFlow.distinctUntilChanged()
}
