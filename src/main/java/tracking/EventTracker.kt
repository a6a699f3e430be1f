package tracking

/**
 * The app shell's analytics entry: each event goes through [TrackService], the one facade.
 */
class EventTracker private constructor() {

    fun logEvent(name: String) = TrackService.getInstance().track { eventName = name }

    fun track(event: AnalyticsEvent) = TrackService.getInstance().track {
        eventName = event.name
        event.attributes.forEach { (key, value) -> attribute(key, value) }
    }

    companion object {
        private val instance = EventTracker()

        fun getInstance() = instance
    }
}
