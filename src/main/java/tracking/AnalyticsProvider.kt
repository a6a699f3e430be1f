package tracking

/** A place analytics events go to (app.analytics.AnalyticsTracker is one). */
interface AnalyticsProvider {
    fun setMuid(muid: String?)
    fun trackError(event: AnalyticsEvent)
    fun setLogLevel(level: Int)
    fun trackEvent(event: AnalyticsEvent)
    fun isEnabled(): Boolean
    fun start()
}
