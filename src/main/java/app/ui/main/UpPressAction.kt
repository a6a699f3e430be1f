/*
 * Passes a click straight to navigator.upPress().
 */
package app.ui.main

import navigation.AppNavigator

internal class UpPressAction(
    val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        navigator.upPress()
    }
}
