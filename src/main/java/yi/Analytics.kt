package yi

import tracking.TrackService

typealias EventBuilder = tracking.TrackingEventBuilder

/** The navigation's name for the one analytics facade. */
object Analytics {
    fun instance(): TrackService = TrackService.getInstance()
}
