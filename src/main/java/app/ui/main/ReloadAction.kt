/*
 * Each invocation sends the Profile event to onSelected.
 */
package app.ui.main

import profile.ProfileEvent
import profile.ProfileEvent.Profile

internal class ReloadAction(
    val onSelected: (ProfileEvent) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSelected(Profile)
    }
}
