package tracking

import java.util.concurrent.CopyOnWriteArrayList

/** Builds one event: its name and attributes. */
class TrackingEventBuilder {
    var eventName: String = ""
    private val attributes = LinkedHashMap<String, String>()

    /** The event's name, as other callers call it. */
    var name: String by this::eventName
    var action: String by this::eventName

    fun attribute(key: String, value: String) {
        attributes[key] = value
    }

    fun putDiagnostic(key: String, value: String) = attribute(key, value)

    fun build() = AnalyticsEvent(eventName, attributes.toMap())
}

/** Sends each tracked event to every registered provider that is enabled. */
class TrackService private constructor() {
    private val providers = CopyOnWriteArrayList<AnalyticsProvider>()

    fun register(provider: AnalyticsProvider) {
        providers += provider
    }

    /** Every registered provider reports this muid from now on. */
    fun setMuid(muid: String?) = providers.forEach { it.setMuid(muid) }

    fun track(block: TrackingEventBuilder.() -> Unit) {
        val event = TrackingEventBuilder().apply(block).build()
        providers.filter { it.isEnabled() }.forEach { it.trackEvent(event) }
    }

    companion object {
        private val instance = TrackService()

        fun getInstance() = instance
    }
}
