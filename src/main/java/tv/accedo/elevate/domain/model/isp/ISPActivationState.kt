package tv.accedo.elevate.domain.model.isp

/** Which ISP activation the app is asking the user for, or that it failed. */
data class ISPActivationState(
    val isOSNActivation: Boolean = false,
    val isTODActivation: Boolean = false,
    val isGenericActivation: Boolean = false,
    val isError: Boolean = false,
)
