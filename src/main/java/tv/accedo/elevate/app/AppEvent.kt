package tv.accedo.elevate.app

import tv.accedo.elevate.domain.model.isp.ISPType

/** What the screens report; [toApplicationEvent] is what the app shell makes of it. */
sealed class AppEvent {
    object Initialized : AppEvent()
    object ShowSafeModeDialog : AppEvent()
    object DismissSafeModeDialog : AppEvent()
    object EnableSafeMode : AppEvent()
    object DisableSafeMode : AppEvent()
    object DismissSuperCellDialog : AppEvent()
    object ConfirmSuperCellDialog : AppEvent()
    object Dismiss : AppEvent()
    data class CastDialogResult(val connect: Boolean) : AppEvent()
    data class IspTypeSelected(val type: ISPType) : AppEvent()
}

/** The dialogs' and banners' actions. */
sealed class AppAction : AppEvent() {
    object Show : AppAction()
    object Home : AppAction()
    object Toggle : AppAction()
    object Dismiss : AppAction()
    object Confirm : AppAction()
    object Redirect : AppAction()
    data class IspSelected(val ispType: ISPType) : AppAction()
}

/** The More and settings pages' actions. */
sealed class MoreAction : AppEvent() {
    object About : MoreAction()
    object PersonalInfo : MoreAction()
    object DeepLinkSettings : MoreAction()
    object Help : MoreAction()
    object Dismiss : MoreAction()
    data class MobileReward(val ispType: ISPType) : MoreAction()
}

/** The one mapping to the app shell's events; null where the shell has nothing to do. */
fun AppEvent.toApplicationEvent(): ApplicationEvent? = when (this) {
    AppEvent.Initialized -> ApplicationEvent.AppLaunched
    AppEvent.ShowSafeModeDialog, AppAction.Toggle -> ApplicationEvent.FamilyModeClicked
    AppEvent.DismissSafeModeDialog -> ApplicationEvent.CancelFamilyModePopup
    AppEvent.EnableSafeMode -> ApplicationEvent.SetFamilyMode("ON")
    AppEvent.DisableSafeMode -> ApplicationEvent.SetFamilyMode("OFF")
    // The SuperCell dialog's "Later" (and closing it unanswered) asks again another time.
    AppEvent.DismissSuperCellDialog -> ApplicationEvent.RemindSuperCellLater
    AppEvent.Dismiss, AppAction.Dismiss -> ApplicationEvent.DismissSuperCell
    AppEvent.ConfirmSuperCellDialog, AppAction.Confirm -> ApplicationEvent.SuperCellExit
    AppAction.Redirect -> ApplicationEvent.GoToSuperCellApp
    AppAction.Show -> ApplicationEvent.LoadSuperCellData
    AppAction.Home -> ApplicationEvent.MainScreenShown
    is AppEvent.IspTypeSelected -> type.activation()
    is AppAction.IspSelected -> ispType.activation()
    is MoreAction.MobileReward -> ispType.activation()
    is AppEvent.CastDialogResult, MoreAction.About, MoreAction.PersonalInfo, MoreAction.DeepLinkSettings,
    MoreAction.Help, MoreAction.Dismiss -> null
}

/** A named ISP's activation; GENERIC is the user's own internet provider, whichever it is. */
private fun ISPType.activation() =
    if (this == ISPType.GENERIC) ApplicationEvent.ActivateOtherIsp else ApplicationEvent.ActivateIsp(this)
