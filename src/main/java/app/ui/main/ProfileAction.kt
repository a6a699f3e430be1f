/*
 * Sends the Profile event to onSelected on every click.
 */
package app.ui.main

import profile.ProfileEvent
import profile.ProfileEvent.Profile

internal class ProfileAction(
    val onSelected: (ProfileEvent) -> Unit
) : () -> Unit {

    override fun invoke() {
        onSelected(Profile)
    }
}
