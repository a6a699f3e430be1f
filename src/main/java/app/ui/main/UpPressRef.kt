/*
 * No-argument callback that calls the navigator's upPress every time it runs.
 */
package app.ui.main

import ij.AppNavigator

internal class UpPressRef(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.upPress()
    }
}
