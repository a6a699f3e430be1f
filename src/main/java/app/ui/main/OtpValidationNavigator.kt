/*
 * Builds the OTP validation route from the phone details and the subscription flag, then opens it
 * without a transition.
 */
package app.ui.main

import navigation.AppNavigator

internal class OtpValidationNavigator(
    private val navigator: AppNavigator,
) : (String, String, String, Boolean) -> Unit {
    override fun invoke(fullPhone: String, phoneNumber: String, countryCode: String, proceedToSubscription: Boolean) {
        // Each placeholder is replaced as plain text. For example, ("447000", "7000", "44", true)
        // becomes "otp-validation/447000/7000/44?proceed_to_subscription=true".
        navigator.openRoute(
            value = "otp-validation/{full_number}/{phone_number}/{country_code}?proceed_to_subscription={proceed_to_subscription}"
                .replace("{full_number}", fullPhone)
                .replace("{phone_number}", phoneNumber)
                .replace("{country_code}", countryCode)
                .replace("{proceed_to_subscription}", proceedToSubscription.toString()),
            withTransition = false,
        )
    }
}
