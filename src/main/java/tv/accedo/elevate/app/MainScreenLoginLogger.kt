/*
 * Callback that logs the main-screen login analytics event when invoked.
 */
package tv.accedo.elevate.app

import tracking.EventTracker

object MainScreenLoginLogger : (() -> Unit) {
    override fun invoke() {
        EventTracker.getInstance().logEvent("login_main_screen")
    }
}
