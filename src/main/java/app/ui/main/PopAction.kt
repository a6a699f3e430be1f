/*
 * Callback that calls the navigator's pop each time it is invoked.
 */
package app.ui.main

import ij.AppNavigator

internal class PopAction(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.pop()
    }
}
