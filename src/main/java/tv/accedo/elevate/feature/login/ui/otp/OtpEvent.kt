package tv.accedo.elevate.feature.login.ui.otp

/** What the one-time code entry reports: loading on or off, a code entered, the code verified. */
sealed interface OtpEvent {
    data class Loading(val isLoading: Boolean) : OtpEvent

    object Complete : OtpEvent

    object Verified : OtpEvent
}
