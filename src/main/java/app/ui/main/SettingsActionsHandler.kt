/*
 * From one click, sends PersonalInfo and then Dismiss to onSelected, always in that order.
 */
package app.ui.main

import tv.accedo.elevate.app.MoreAction
import tv.accedo.elevate.app.MoreAction.Dismiss
import tv.accedo.elevate.app.MoreAction.PersonalInfo

internal class SettingsActionsHandler(
    val onSelected: (MoreAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSelected(PersonalInfo)
        onSelected(Dismiss)
    }
}
