/*
 * Callback that emits AppAction.Show once per call; EmitEventAction does exactly the same.
 */
package app.ui.main

import tv.accedo.elevate.app.AppAction

internal class ShowEventAction(
    private val callback: (AppAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        callback(AppAction.Show)
    }
}
