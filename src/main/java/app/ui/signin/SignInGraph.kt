package app.ui.signin

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink
import app.ui.phonenumber.OtpEntry
import app.ui.phonenumber.PhoneNumberEntry
import app.ui.subscription.TermsAndPrivacyLinks
import tv.accedo.elevate.domain.model.cms.Page

private const val PROCEED = "proceed_to_subscription"

val signInArguments: List<NamedNavArgument> = listOf(navArgument(PROCEED) { type = NavType.BoolType; defaultValue = false })

val signInDeepLinks: List<NavDeepLink> = listOf(navDeepLink { uriPattern = "app1001://sign-in?$PROCEED={$PROCEED}" })

/**
 * Sign-in by phone: the number ([onNavigate] opens the code's route with the full number, the number,
 * the country code and whether to go on to the plans), then the code; [onCompleted] (whether to go on to
 * the plans) once signed in.
 */
fun SignInGraph(
    page: Page,
    onBack: () -> Unit,
    onCompleted: (Boolean) -> Unit,
    onNavigate: (String, String, String, Boolean) -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
): NavGraphBuilder.() -> Unit = {
    composable("sign-in_destination", signInArguments) { entry ->
        val proceed = entry.arguments?.getBoolean(PROCEED) ?: false
        PhoneNumberEntry(page.title, onBack, { full, phone, code -> onNavigate(full, phone, code, proceed) }) {
            TermsAndPrivacyLinks(onTerms, onPrivacy)
        }
    }
    composable("otp-validation/{full_number}/{phone_number}/{country_code}?$PROCEED={$PROCEED}", signInArguments) { entry ->
        OtpEntry(entry.arguments?.getString("full_number").orEmpty(), onBack) { onCompleted(entry.arguments?.getBoolean(PROCEED) ?: false) }
    }
}
