package preferences

/** The stored session values, under the name the app shell uses. */
typealias SessionPreferences = session.preferences.SessionPreferenceSource
