/*
 * Adapts a no-argument click into the PersonalInfo choice and passes it to onSelected.
 */
package app.ui.main

import tv.accedo.elevate.app.MoreAction
import tv.accedo.elevate.app.MoreAction.PersonalInfo

internal class AccountAction(
    val onSelected: (MoreAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSelected(PersonalInfo)
    }
}
