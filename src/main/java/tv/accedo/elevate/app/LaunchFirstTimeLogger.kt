/*
 * Callback that logs the first-launch analytics event when invoked.
 */
package tv.accedo.elevate.app

import tracking.EventTracker

object LaunchFirstTimeLogger : (() -> Unit) {
    override fun invoke() {
        EventTracker.getInstance().logEvent("app_launch_first_time")
    }
}
