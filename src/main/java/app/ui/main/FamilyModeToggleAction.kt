/*
 * No-argument callback that emits AppAction.Toggle through the stored action callback when
 * invoked.
 */
package app.ui.main

import tv.accedo.elevate.app.AppAction

internal class FamilyModeToggleAction(
    private val callback: (AppAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback(AppAction.Toggle)
    }
}
