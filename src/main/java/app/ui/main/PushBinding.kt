/*
 * Adapts a (destination, isForward) callback to navigator.push, passing both arguments through
 * unchanged.
 */
package app.ui.main

import navigation.AppNavigator

internal class PushBinding(
    val navigator: AppNavigator
) : (String, Boolean) -> Unit {
    override fun invoke(destination: String, isForward: Boolean) {
        navigator.push(
            destination,
            isForward
        )
    }
}
