package app.ui.main

import hj.PageEntry
import yi.EventBuilder

/**
 * Tracks a click on a menu entry.
 */
internal class TrackMenuClickAction(
    val item: PageEntry,
) : (EventBuilder) -> Unit {
    /**
     * Sets the event name to action.click.menu, with the entry title as menuTitle.
     */
    override fun invoke(event: EventBuilder) {
        event.name = "action.click.menu"
        event.attribute("menuTitle", item.title)
    }
}
