/*
 * Zero-argument action that sends a Dismiss event to the supplied event handler.
 */
package app.ui.main

import tv.accedo.elevate.app.AppEvent

internal class DismissEventAction(
    private val onSelected: (AppEvent) -> Unit,
) : () -> Unit {
    override fun invoke() = onSelected(AppEvent.Dismiss)
}
