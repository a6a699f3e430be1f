/*
 * Implements the analytics provider so that each call only writes a Timber debug line, except
 * isEnabled, which also reads and returns the flag from AnalyticsSettings. Every message starts
 * with logTag, which joins the application's name, package name and this class's simple name with
 * colons.
 */
package app.analytics

import android.content.Context

import settings.AnalyticsSettings

import timber.log.Timber

import tracking.AnalyticsEvent
import tracking.AnalyticsProvider

import tv.accedo.elevate.app.ElevateApplication

class AnalyticsTracker(context: ElevateApplication): AnalyticsProvider {

    /**
     * Keeps the application as a plain Context, which isEnabled passes to AnalyticsSettings and
     * logTag reads applicationInfo from.
     */
    val context: Context = context
    val tag: String = AnalyticsTracker::class.java.simpleName

    // Rebuilt on every access from the current application info.
    val logTag: String
        get() = context.applicationInfo.name+":"+context.applicationInfo.packageName+":"+tag

    override fun setMuid(muid: String?) {
        Timber.d("$logTag setMuid $muid")
    }

    override fun trackError(event: AnalyticsEvent) {
        // Only the event's name is logged, and no event data leaves the device.
        Timber.d("$logTag trackError ${event.name}")
    }

    override fun setLogLevel(level: Int) {
        Timber.d("$logTag log level: $level")
    }

    override fun trackEvent(event: AnalyticsEvent) {
        Timber.d("$logTag trackEvent ${event.name}")
    }

    override fun isEnabled(): Boolean {
        // This is the only call whose result comes from settings, so callers get the stored flag
        // and not a fixed value.
        val isEnabled = AnalyticsSettings.isEnabled(context)
        Timber.d("$logTag is enabled $isEnabled")
        return isEnabled
    }

    override fun start() {
        Timber.d("$logTag has started!!")
    }
}
