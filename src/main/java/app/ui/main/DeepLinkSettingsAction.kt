/*
 * Adapts a no-argument click into the DeepLinkSettings choice and passes it to onSelected.
 */
package app.ui.main

import tv.accedo.elevate.app.MoreAction
import tv.accedo.elevate.app.MoreAction.DeepLinkSettings

private class DeepLinkSettingsAction(
    val onSelected: (MoreAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        onSelected(DeepLinkSettings)
    }
}
