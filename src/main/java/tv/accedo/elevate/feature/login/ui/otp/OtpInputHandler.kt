/*
 * Handles each OTP code change by forwarding the code, and for a valid code hides the keyboard and
 * clears loading before reporting completion.
 */
package tv.accedo.elevate.feature.login.ui.otp

import androidx.compose.ui.platform.SoftwareKeyboardController
import state.LoadingState

internal class OtpInputHandler(
    private val onValueChange: (String) -> Unit,
    private val keyboardController: SoftwareKeyboardController?,
    private val loadingState: LoadingState,
    private val onComplete: (OtpEvent) -> Unit
) : (String, Boolean) -> Unit {
    override fun invoke(code: String, isValid: Boolean) {
        onValueChange(code)
        if (isValid) {
            keyboardController?.hide()
            loadingState.setLoading(false)
        }
        // Sent on every call, whether or not the code is valid.
        onComplete(OtpEvent.Complete)
    }
}
