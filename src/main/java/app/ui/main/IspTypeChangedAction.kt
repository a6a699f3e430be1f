/*
 * Wraps each received ISP type in AppAction.IspSelected and passes it to the action callback, so a
 * change is reported as a selection.
 */
package app.ui.main

import tv.accedo.elevate.app.AppAction
import tv.accedo.elevate.domain.model.isp.ISPType

internal class IspTypeChangedAction(
    private val callback: (AppAction) -> Unit,
) : (ISPType) -> Unit {
    override fun invoke(ispType: ISPType) {
        callback(AppAction.IspSelected(ispType))
    }
}
