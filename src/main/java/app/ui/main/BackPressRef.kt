/*
 * Callback that hands each back press to the navigator's upPress.
 */
package app.ui.main

import ij.AppNavigator

internal class BackPressRef(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.upPress()
    }
}
