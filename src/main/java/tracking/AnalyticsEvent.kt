package tracking

/** One analytics event as the providers receive it: its name and attributes. */
open class AnalyticsEvent(val name: String, val attributes: Map<String, String> = emptyMap())
