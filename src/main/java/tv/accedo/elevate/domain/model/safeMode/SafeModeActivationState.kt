package tv.accedo.elevate.domain.model.safeMode

/**
 * Family mode (safe mode): whether its dialog shows, a change is under way, it is on (the main
 * screen's switch), and whether the app offers family mode at all (shouldFinish; the main screen's
 * isSafeModeEnable).
 */
data class SafeModeActivationState(
    val showDialog: Boolean = false,
    val isLoading: Boolean = false,
    val isEnabled: Boolean = false,
    val shouldFinish: Boolean = false,
)
