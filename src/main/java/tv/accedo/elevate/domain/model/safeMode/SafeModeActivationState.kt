package tv.accedo.elevate.domain.model.safeMode

/**
 * Family mode (safe mode): whether its dialog shows, a change is under way, it is on, and whether
 * the app offers the switch at all (shouldFinish).
 */
data class SafeModeActivationState(
    val showDialog: Boolean = false,
    val isLoading: Boolean = false,
    val isEnabled: Boolean = false,
    val shouldFinish: Boolean = false,
)
