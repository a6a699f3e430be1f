package app.elevate.util

import content.PageEntry
import content.RouteEntry
import display.DisplayMode
import localization.AppLocalization
import tv.accedo.elevate.domain.model.cms.ApplicationStatus
import tv.accedo.elevate.domain.model.cms.SpecialPagesEntries

/**
 * The app shell's state. [ApplicationConfigStateUpdater] fills it from the configuration;
 * vpnErrorBarDisableAfter is in minutes.
 */
data class ApplicationConfigState(
    val colorPalette: String,
    val status: ApplicationStatus,
    val strings: Map<String, String>,
    val displayMode: DisplayMode,
    val startingNavigationItem: PageEntry?,
    val navigationEntries: List<RouteEntry>,
    val navigationItems: List<PageEntry>,
    val extraRoutes: List<RouteEntry>,
    val searchEnabled: Boolean,
    val recommendationsEnabled: Boolean,
    val minRequiredVersionAndroid: String,
    val storeUrlAndroid: String,
    val sideLoadDialogDismissible: Boolean,
    val specialPagesEntries: SpecialPagesEntries,
    val blockVpnConnections: Boolean,
    val vpnErrorBarDisableAfter: Long,
    val hasActivePackage: Boolean,
    val localization: AppLocalization = AppLocalization(),
)
