/*
 * Builds the OTP validation route by putting the three values into their placeholders, then pushes
 * it with isForward false. For example, full 44123, phone 123 and code 44 give
 * collect_number-otp-validation/44123/123/44.
 */
package app.ui.main

import navigation.AppNavigator

internal class CollectOtpNavigation(
    val navigator: AppNavigator
) : (String, String, String) -> Unit {
    override fun invoke(fullNumber: String, phoneNumber: String, countryCode: String) {
        navigator.push(
            destination =
                "collect_number-otp-validation/{full_number}/{phone_number}/{country_code}"
                    .replace("{full_number}", fullNumber)
                    .replace("{phone_number}", phoneNumber)
                    .replace("{country_code}", countryCode),
            isForward = false
        )
    }
}
