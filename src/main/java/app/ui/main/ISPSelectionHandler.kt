/*
 * Wraps the chosen ISPType in a MobileReward action and passes it to onSelected, turning a
 * type-specific selection into a general action.
 */
package app.ui.main

import tv.accedo.elevate.app.MoreAction
import tv.accedo.elevate.app.MoreAction.MobileReward
import tv.accedo.elevate.domain.model.isp.ISPType

private class ISPSelectionHandler(
    val onSelected: (MoreAction) -> Unit
) : (ISPType) -> Unit {
    override fun invoke(mobileReward: ISPType) {
        onSelected(
            MobileReward(mobileReward)
        )
    }
}
