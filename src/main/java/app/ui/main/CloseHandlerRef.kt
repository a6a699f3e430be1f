/*
 * Close callback that calls upPress, the same navigator call used for back handling.
 */
package app.ui.main

import ij.AppNavigator

private class CloseHandlerRef(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.upPress()
    }
}
