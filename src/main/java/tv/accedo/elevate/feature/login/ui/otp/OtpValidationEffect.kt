/*
 * Reports OtpEvent.Verified only when the validation result is verified, and otherwise does
 * nothing.
 */
package tv.accedo.elevate.feature.login.ui.otp

import validation.ValidationResult

internal suspend fun OtpValidationEffect(
    validationResult: ValidationResult,
    onComplete: (OtpEvent) -> Unit
) {
    if (validationResult.isVerified) onComplete(OtpEvent.Verified)
}
