/*
 * Opens the privacy policy page as an external deeplink, with a transition.
 */
package app.ui.main

import deeplink.DeeplinkProvider
import deeplink.PrivacyPolicyRoute
import navigation.AppNavigator
import tv.accedo.elevate.domain.model.cms.SpecialPagesEntries

internal class PrivacyPageAction(
    private val entries: SpecialPagesEntries,
    private val navigator: AppNavigator,
) : () -> Unit {
    override fun invoke() {
        // The route is built from the privacy policy route and the CMS privacy page entry.
        val r = DeeplinkProvider.toExternalDeeplink(PrivacyPolicyRoute, entries.privacyPage)
        navigator.openRoute(r, withTransition = true)
    }
}
