/*
 * Sends one "screen_view" event with the screen's name and class through the shared TrackService,
 * and sends it again only when either value changes.
 */
package analytics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import tracking.TrackService

/** Tracks one "screen_view" when the screen is first shown. */
@Composable
fun TrackScreenView(screenName: String, screenClass: String) {
    LaunchedEffect(screenName, screenClass) {
        TrackService.getInstance().track {
            eventName = "screen_view"
            attribute("screen_name", screenName)
            attribute("screen_class", screenClass)
        }
    }
}
