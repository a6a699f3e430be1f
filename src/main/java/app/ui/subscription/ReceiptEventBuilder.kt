/*
 * Builder lambda that only sets the tracking event name for receipt clicks.
 */
package app.ui.subscription

import tracking.TrackingEventBuilder

val ReceiptEventBuilder : (TrackingEventBuilder.() -> Unit) = {
    this.eventName = "manage_sub_change_get_receipt"
}
