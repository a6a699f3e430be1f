/*
 * Adapts a no-argument click into the About choice and passes it to onSelected.
 */
package app.ui.main

import tv.accedo.elevate.app.MoreAction
import tv.accedo.elevate.app.MoreAction.About

private class AboutAction(
    val onSelected: (MoreAction) -> Unit
) : () -> Unit {

    override fun invoke() {
        onSelected(About)
    }
}
