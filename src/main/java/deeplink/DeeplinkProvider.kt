package deeplink

import tokenizedlink.LinkToken
import tokenizedlink.PrivacyToken
import tokenizedlink.TermsAndConditionsToken
import tokenizedlink.TokenizedlinkBuilder

val TermsAndConditionsRoute: LinkToken = TermsAndConditionsToken
val PrivacyPolicyRoute: LinkToken = PrivacyToken

/** Links to the app's info pages, under the same routes as their link tokens. */
object DeeplinkProvider {
    fun toExternalDeeplink(route: LinkToken, pageId: String) = TokenizedlinkBuilder.launchWebBuilder(route, pageId)
}
