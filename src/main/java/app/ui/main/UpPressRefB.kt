/*
 * Same as UpPressRefA: invoking it triggers the navigator's upPress.
 */
package app.ui.main

import navigation.AppNavigator

internal class UpPressRefB(private val navigator: AppNavigator) : () -> Unit {
    override fun invoke() = navigator.upPress()
}
