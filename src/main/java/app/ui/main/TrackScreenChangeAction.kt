/*
 * Sets the analytics event name to screen.change and records the entry's title as menuTitle;
 * MenuItemClickAction sends it for non-home menu clicks.
 */
package app.ui.main

import hj.PageEntry
import yi.EventBuilder

internal class TrackScreenChangeAction(
    val item: PageEntry,
) : (EventBuilder) -> Unit {
    override fun invoke(event: EventBuilder) {
        event.name = "screen.change"
        event.attribute("menuTitle", item.title)
    }
}
