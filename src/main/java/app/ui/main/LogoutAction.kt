/*
 * Each invocation sends the Profile event to onSelected and does nothing else.
 */
package app.ui.main

import profile.ProfileEvent
import profile.ProfileEvent.Profile

internal class LogoutAction(
    val onSelected: (ProfileEvent) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSelected(Profile)
    }
}
