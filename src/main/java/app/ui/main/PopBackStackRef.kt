/*
 * Callback that pops the navigator's back stack each time it is called.
 */
package app.ui.main

import ij.AppNavigator

internal class PopBackStackRef(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.pop()
    }
}
