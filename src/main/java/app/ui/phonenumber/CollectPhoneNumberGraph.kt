package app.ui.phonenumber

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import tv.accedo.elevate.domain.model.cms.Page

/**
 * The phone number, then the code sent to it: [onNavigate] opens the code's route with the full
 * number, the number and the country code; [onCompleted] runs once the code signed the user in.
 */
fun CollectPhoneNumberGraph(
    page: Page,
    onBack: () -> Unit,
    onNavigate: (String, String, String) -> Unit,
    onCompleted: () -> Unit,
): NavGraphBuilder.() -> Unit = {
    composable("collect-phoneNumber-destination") { PhoneNumberEntry(page.title, onBack, onNavigate) }
    composable("collect_number-otp-validation/{full_number}/{phone_number}/{country_code}") { entry ->
        OtpEntry(entry.arguments?.getString("full_number").orEmpty(), onBack, onCompleted)
    }
}
