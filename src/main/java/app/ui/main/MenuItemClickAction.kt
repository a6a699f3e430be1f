/*
 * Handles a bottom-bar menu click: it navigates to the entry's route with BottomBarNavOptions,
 * then sends two analytics events.
 */
package app.ui.main

import hj.PageEntry
import ij.AppNavigator
import ij.BottomBarNavOptions
import yi.Analytics

internal class MenuItemClickAction(
    private val navigator: AppNavigator,
    private val item: PageEntry,
    val items: List<PageEntry>,
) : () -> Unit {
    override fun invoke() {
        navigator.navigateToBottomBarRoute(item.route, BottomBarNavOptions)

        // If the clicked entry has the same route as the first entry in items, a homepage-enter
        // event is tracked; otherwise a screen-change event is tracked. items must not be empty,
        // because first() throws on an empty list.
        item
            .takeIf { items.first().route == item.route }
            ?.also { Analytics.instance().track(TrackHomepageEnterAction(it)) }
            ?: run {
                Analytics
                    .instance()
                    .track(TrackScreenChangeAction(item))
            }
        // The menu-click event is tracked on every call, after whichever of the two events above
        // was sent.
        Analytics
            .instance()
            .track(TrackMenuClickAction(item))
    }
}
