/*
 * Emits AppAction.Dismiss and then AppAction.Confirm to the callback, always in that order, on
 * each call.
 */
package app.ui.main

import tv.accedo.elevate.app.AppAction

internal class ReplayEventsAction(private val callback: (AppAction) -> Unit) : () -> Unit {
    override fun invoke() {
        callback(AppAction.Dismiss)
        callback(AppAction.Confirm)
    }
}
