/*
 * Fills an analytics event: sets its name to homepage.enter-page and records the entry title under
 * the menuTitle attribute.
 */
package app.ui.main

import hj.PageEntry
import yi.EventBuilder

internal class TrackHomepageEnterAction(
    val item: PageEntry,
) : (EventBuilder) -> Unit {
    override fun invoke(event: EventBuilder) {
        event.name = "homepage.enter-page"
        event.attribute("menuTitle", item.title)
    }
}
