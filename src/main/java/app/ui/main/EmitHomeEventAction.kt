/*
 * Callback that sends AppAction.Home to the stored action callback each time it runs.
 */
package app.ui.main

import tv.accedo.elevate.app.AppAction

private class EmitHomeEventAction(
    private val callback: (AppAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback(AppAction.Home)
    }
}
