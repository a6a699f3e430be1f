/*
 * Adapts a no-argument click into the Help choice for onSelected.
 */
package app.ui.main

import tv.accedo.elevate.app.MoreAction
import tv.accedo.elevate.app.MoreAction.Help

private class HelpAction(
    val onSelected:  (MoreAction) -> Unit
): () -> Unit {
    override fun invoke() {
        onSelected(Help)
    }
}
