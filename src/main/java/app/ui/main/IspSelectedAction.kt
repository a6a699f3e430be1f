/*
 * Takes an ISP type and emits it wrapped in AppAction.IspSelected, so whoever receives actions
 * learns the choice.
 */
package app.ui.main

import tv.accedo.elevate.app.AppAction
import tv.accedo.elevate.domain.model.isp.ISPType

internal class IspSelectedAction(
    private val callback: (AppAction) -> Unit,
) : (ISPType) -> Unit {
    override fun invoke(ispType: ISPType) {
        callback(AppAction.IspSelected(ispType))
    }
}
