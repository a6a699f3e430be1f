/*
 * Lists the events the app shell's view model accepts. Screens raise AppEvent values, which
 * toApplicationEvent translates. ElevateActivity also sends some of these directly: the refresh
 * schedule, the version check, the SuperCell load, reloads and ISP resets. Each case is either a
 * singleton or carries the one value it needs.
 */
package tv.accedo.elevate.app

import splash.SplashState
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.isp.ISPType

/**
 * Everything the app shell reacts to: [ElevateViewModel.processEvent] handles each case.
 */
sealed class ApplicationEvent {
    /**
     * ElevateActivity sends the same value for both fields, converted from minutes to
     * milliseconds.
     */
    data class ScheduleRefresh(val initialDelay: Long, val period: Long) : ApplicationEvent()
    data class PlayMedia(val media: Media) : ApplicationEvent()
    data class UpdateSplash(val state: SplashState) : ApplicationEvent()
    /**
     * The version is the package's versionName, or "" when that is null.
     */
    data class CheckAppVersion(val appInfo: AppInfo) : ApplicationEvent()
    /**
     * Sent for every ISP except GENERIC, which maps to ActivateOtherIsp instead.
     */
    data class ActivateIsp(val ispType: ISPType) : ApplicationEvent()
    /**
     * toApplicationEvent sends only "ON" or "OFF".
     */
    data class SetFamilyMode(val value: String) : ApplicationEvent()
    object Reload : ApplicationEvent()
    object ResetIspActivation : ApplicationEvent()
    object LoadIspData : ApplicationEvent()
    object LoadSuperCellData : ApplicationEvent()
    object AppLaunched : ApplicationEvent()
    object ActivateOtherIsp : ApplicationEvent()
    object MainScreenShown : ApplicationEvent()
    object RefreshSubscriptions : ApplicationEvent()
    object FamilyModeClicked : ApplicationEvent()
    /**
     * Sent by the activity after EnableSafeMode, in addition to SetFamilyMode("ON").
     */
    object FamilyModeTurnedOn : ApplicationEvent()
    object SuperCellExit : ApplicationEvent()
    object GoToSuperCellApp : ApplicationEvent()
    object CancelFamilyModePopup : ApplicationEvent()
    object DismissSuperCell : ApplicationEvent()
    object ExitFamilyModePopup : ApplicationEvent()
    object RemindSuperCellLater : ApplicationEvent()

    /** The installed app's version, compared with the configuration's minimum. */
    data class AppInfo(val version: String)
}

/** A navigation request from the view model to the screen. */
sealed interface NavigationEvent
