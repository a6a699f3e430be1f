package app.ui.main

import ij.AppNavigator

internal class LanguageRouteAction(
    private val navigator: AppNavigator,
) : () -> Unit {
    /**
     * Unlike LanguageSettingAction, this opens the language route with keepHistory true.
     */
    override fun invoke() {
        navigator.navigate(
            route = "language",
            keepHistory = true,
        )
    }
}
