package preferences

import datasource.SessionPreferenceDataSource
import kotlinx.coroutines.flow.Flow

/** The user's preferences: the interface language ("" when none is chosen). */
class PreferencesRepository(preferences: SessionPreferenceDataSource) {
    val language: Flow<String> = preferences.interfaceLanguageFlow
}
