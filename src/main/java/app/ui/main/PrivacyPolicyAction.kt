/*
 * On each click, pushes forward the destination that TokenizedlinkBuilder.launchWebBuilder builds
 * from PrivacyToken and the privacyPage entry, so the route comes from the entries held by this
 * instance.
 */
package app.ui.main

import navigation.AppNavigator
import tokenizedlink.PrivacyToken
import tokenizedlink.TokenizedlinkBuilder
import tv.accedo.elevate.domain.model.cms.SpecialPagesEntries

internal class PrivacyPolicyAction(
    val entries: SpecialPagesEntries,
    val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        navigator.push(
            destination =
                TokenizedlinkBuilder.launchWebBuilder(
                    PrivacyToken,
                    entries.privacyPage
                ),
            isForward = true
        )
    }
}
