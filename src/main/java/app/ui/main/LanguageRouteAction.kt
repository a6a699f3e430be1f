/*
 * Opens the language selection route through the navigator with keepHistory true;
 * LanguageSettingAction makes the same call but with false.
 */
package app.ui.main

import app.ui.profile.languageSelectionRoute
import ij.AppNavigator

internal class LanguageRouteAction(
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(
            route = languageSelectionRoute,
            keepHistory = true,
        )
    }
}
