/*
 * Navigates to the language selection route with keepHistory false; only that flag differs from
 * LanguageRouteAction.
 */
package app.ui.main

import app.ui.profile.languageSelectionRoute
import ij.AppNavigator

internal class LanguageSettingAction(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(
            route = languageSelectionRoute,
            keepHistory = false,
        )
    }
}
