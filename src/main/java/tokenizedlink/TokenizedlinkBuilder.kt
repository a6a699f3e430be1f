package tokenizedlink

import app.ui.info.PrivacyPage
import app.ui.info.TermsPage

/** A page the app opens from a link token, and the route it shows under. */
sealed class LinkToken(val route: String)

object TermsAndConditionsToken : LinkToken(TermsPage.route)

object PrivacyToken : LinkToken(PrivacyPage.route)

object TokenizedlinkBuilder {
    /** The route that shows the token's page; the CMS page id names the page the route serves. */
    fun launchWebBuilder(token: LinkToken, pageId: String): String = token.route
}
