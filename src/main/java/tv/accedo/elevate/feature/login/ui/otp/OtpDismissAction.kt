/*
 * Ends the OTP flow by first sending a loading-off event, then calling the dismiss callback.
 */
package tv.accedo.elevate.feature.login.ui.otp

internal class OtpDismissAction(
    private val events: (OtpEvent) -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        events(OtpEvent.Loading(false))
        onDismiss()
    }
}
