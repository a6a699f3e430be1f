package preferences

/** The stored session values, as the app shell is handed them. */
interface SessionPreferences
