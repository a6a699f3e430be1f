package tracking

import timber.log.Timber

/** An analytics event, known by its name. */
open class AnalyticsEvent(open val name: String)

/** Where analytics go (app.analytics.AnalyticsTracker logs them). */
interface AnalyticsProvider {
    fun setMuid(muid: String?)
    fun trackError(event: AnalyticsEvent)
    fun setLogLevel(level: Int)
    fun trackEvent(event: AnalyticsEvent)
    fun isEnabled(): Boolean
    fun start()
}

/**
 * The app's one analytics facade: events go to the provider the application sets, when analytics
 * are enabled. Until a provider is set, events are only logged.
 */
class EventTracker private constructor() {
    var provider: AnalyticsProvider? = null

    fun logEvent(name: String) = track(AnalyticsEvent(name))

    fun track(event: AnalyticsEvent) {
        val target = provider
        if (target == null) Timber.d("analytics: ${event.name}") else if (target.isEnabled()) target.trackEvent(event)
    }

    companion object {
        private val instance = EventTracker()

        fun getInstance() = instance
    }
}
