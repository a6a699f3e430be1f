/*
 * No-argument callback that forwards each call to the navigator's upPress.
 */
package app.ui.main

import ij.AppNavigator

private class BackHandlerRef(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.upPress()
    }
}
