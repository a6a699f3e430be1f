package settings

import android.content.Context

/** Whether the user allows analytics: a stored switch, on unless turned off. */
object AnalyticsSettings {
    private const val FILE = "analytics_settings"
    private const val KEY = "enabled"

    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(KEY, true)
}
