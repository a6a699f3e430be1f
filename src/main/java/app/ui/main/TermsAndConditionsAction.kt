/*
 * On each click, pushes forward the destination that TokenizedlinkBuilder.launchWebBuilder builds
 * from TermsAndConditionsToken and the termsAndConditionsPage entry, so the route is taken from
 * the entries this action was given.
 */
package app.ui.main

import navigation.AppNavigator
import tokenizedlink.TermsAndConditionsToken
import tokenizedlink.TokenizedlinkBuilder
import tv.accedo.elevate.domain.model.cms.SpecialPagesEntries

internal class TermsAndConditionsAction(
    val entries: SpecialPagesEntries,
    val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() {
        navigator.push(
            destination =
                TokenizedlinkBuilder.launchWebBuilder(
                    TermsAndConditionsToken,
                    entries.termsAndConditionsPage
                ),
            isForward = true
        )
    }
}
