package app.ui.main

import ij.AppNavigator

internal class LanguageSettingAction(
    private val navigator: AppNavigator,
) : () -> Unit {
    /**
     * Opens the same language route as LanguageRouteAction, but with keepHistory false.
     */
    override fun invoke() {
        navigator.navigate(
            route = "language",
            keepHistory = false,
        )
    }
}
