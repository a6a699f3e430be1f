/*
 * Binds one ActionItem to a receiver so that callers can trigger it without passing arguments.
 */
package tv.accedo.elevate.app.ui.more

import actions.ActionItem

class BoundActionLambda(
    private val receiver: (ActionItem) -> Unit,
    private val actionItem: ActionItem,
) : () -> Unit {
    override fun invoke() {
        receiver(actionItem)
    }
}
