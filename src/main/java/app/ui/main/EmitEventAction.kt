/*
 * No-argument callback that sends AppAction.Show to the stored action callback on each call.
 */
package app.ui.main

import tv.accedo.elevate.app.AppAction

internal class EmitEventAction(
    private val callback: (AppAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback(AppAction.Show)
    }
}
