/*
 * Renames a tracking event in place to my_subscriptions, which replaces any earlier name.
 */
package tv.accedo.elevate.app.ui.more

import tracking.TrackEvent

class TrackMySubscriptionsLambda : (TrackEvent) -> Unit {
    override fun invoke(
        event: TrackEvent,
    ) {
        event.name = "my_subscriptions"
    }
}
