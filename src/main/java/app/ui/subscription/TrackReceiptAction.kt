/*
 * No-argument click callback that tracks the receipt event through TrackService.
 */
package app.ui.subscription

import tracking.TrackService

val TrackReceiptAction: (() -> Unit) = {
    TrackService.getInstance().track(ReceiptEventBuilder)
}
