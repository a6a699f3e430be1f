package datasource

import kotlinx.coroutines.flow.Flow

/**
 * The stored session values, each read as its own flow.
 */
interface SessionPreferenceDataSource {
    val sessionUuidFlow: Flow<String>
    val deviceTypeFlow: Flow<String>
    val deviceOSVersionFlow: Flow<String>
    val appVersionFlow: Flow<String>
    val sentryIdFlow: Flow<String>
    val interfaceLanguageFlow: Flow<String>
    val regionFlow: Flow<String>
    val lastSeenFlow: Flow<String>
}
