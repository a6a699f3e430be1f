/*
 * Toolbar back callback that forwards each call to the navigator's upPress.
 */
package app.ui.main

import ij.AppNavigator

private class ToolbarBackRef(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.upPress()
    }
}
