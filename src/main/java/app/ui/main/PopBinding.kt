/*
 * Passes a click straight to navigator.pop().
 */
package app.ui.main

import navigation.AppNavigator

internal class PopBinding(
    val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        navigator.pop()
    }
}
