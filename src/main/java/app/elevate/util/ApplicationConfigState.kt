package app.elevate.util

import content.PageEntry
import content.RouteEntry
import display.DisplayMode
import localization.AppLocalization
import tv.accedo.elevate.domain.model.cms.ApplicationStatus
import tv.accedo.elevate.domain.model.cms.SpecialPagesEntries

/**
 * The app shell's state. [ApplicationConfigStateUpdater] fills it from the configuration: statusInfo
 * is the starting navigation item, entries the route entries, extraEntries the navigation items,
 * enabled/visible search and recommendations, title/subtitle the minimum app version and the store
 * URL, showIcon whether the side-load dialog may be dismissed, showBadge whether VPNs are blocked and
 * timestamp how long the VPN error bar stays.
 */
data class ApplicationConfigState(
    val colorPalette: String,
    val status: ApplicationStatus,
    val strings: Map<String, String>,
    val displayMode: DisplayMode,
    val statusInfo: PageEntry?,
    val entries: List<RouteEntry>,
    val extraEntries: List<PageEntry>,
    val extraRoutes: List<RouteEntry>,
    val enabled: Boolean,
    val visible: Boolean,
    val title: String,
    val subtitle: String,
    val showIcon: Boolean,
    val specialPagesEntries: SpecialPagesEntries,
    val showBadge: Boolean,
    val timestamp: Long,
    val hasActivePackage: Boolean,
    val localization: AppLocalization = AppLocalization(),
)
