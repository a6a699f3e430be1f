/*
 * Opens the terms and conditions page as an external deeplink, with a transition.
 */
package app.ui.main

import deeplink.DeeplinkProvider
import deeplink.TermsAndConditionsRoute
import navigation.AppNavigator
import tv.accedo.elevate.domain.model.cms.SpecialPagesEntries

internal class TermsPageAction(
    private val entries: SpecialPagesEntries,
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        // The deeplink combines the terms route with the CMS terms page entry, then goes to
        // openRoute.
        val r = DeeplinkProvider.toExternalDeeplink(TermsAndConditionsRoute, entries.termsAndConditionsPage)
        navigator.openRoute(r, withTransition = true)
    }
}
