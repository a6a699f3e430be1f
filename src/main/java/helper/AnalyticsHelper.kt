package helper

import android.content.SharedPreferences

/**
 * Decides which one-off analytics events are due; the stored flag outlives the process.
 */
class AnalyticsHelper(private val preferences: SharedPreferences) {

    /** Runs [log] on the very first launch of the app only. */
    suspend fun logAppLaunchIfFirst(log: () -> Unit) {
        if (!preferences.getBoolean(KEY_LAUNCHED, false)) {
            preferences.edit().putBoolean(KEY_LAUNCHED, true).apply()
            log()
        }
    }

    /** Runs [log] each time the main screen is shown. */
    suspend fun logMainScreenEvent(log: () -> Unit) = log()

    private companion object {
        const val KEY_LAUNCHED = "launched_before"
    }
}
