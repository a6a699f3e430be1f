package app.ui.info

import app.ui.page.Screen
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import localization.localizedStringResource
import theme.AppTheme
import tv.accedo.elevate.domain.model.cms.Page
import tv.app1001.android.R

/** Which information page a CMS page is shown as: its route and its text. */
sealed class InfoPageType(val route: String, internal val text: Int)

object TermsPage : InfoPageType("terms", R.string.termsText)

object PrivacyPage : InfoPageType("privacy", R.string.privacyText)

object HelpPage : InfoPageType("help", R.string.helpText)

/**
 * An information page (terms, privacy or help) under the type's route: the page's title and the type's
 * text in the interface language lang.
 */
fun NavGraphBuilder.infoPageScreen(page: Page, type: InfoPageType, lang: String, onUp: () -> Unit) {
    composable(type.route) {
        Screen(page.title, onUp) {
            Text(
                localizedStringResource(type.text, lang),
                Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
                color = AppTheme.colors.onBackground,
            )
        }
    }
}
