/*
 * Returns a copy of an ApplicationConfigState with its configuration-driven fields replaced by
 * values captured when the updater is built. It is applied as a function to the current state.
 * Because it uses copy, fields not named here keep their previous values. Localization is rebuilt
 * from the configuration's layout direction and strings, and does not reuse the previous state's
 * localization object.
 */
package app.elevate.util

import content.PageEntry
import content.RouteEntry
import layout.LayoutDirectionMapper
import localization.AppLocalization
import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration
import tv.accedo.elevate.domain.model.cms.ApplicationStatus

internal class ApplicationConfigStateUpdater(
    private val status: ApplicationStatus,
    private val configuration: ApplicationConfiguration,
    private val startingNavigationItem: PageEntry?,
    private val navigationEntries: List<RouteEntry>,
    private val navigationItems: List<PageEntry>,
    private val searchEnabled: Boolean,
    private val recommendationsEnabled: Boolean,
    private val minRequiredVersionAndroid: String,
    private val storeUrlAndroid: String,
    private val sideLoadDialogDismissible: Boolean,
    private val blockVpnConnections: Boolean,
    private val vpnErrorBarDisableAfter: Long,
) : (ApplicationConfigState) -> ApplicationConfigState {
    override fun invoke(state: ApplicationConfigState): ApplicationConfigState {
        val layoutDirection = configuration.localization.layoutDirection
        return state.copy(
            colorPalette = configuration.colorPalette,
            status = status,
            localization = AppLocalization(
                LayoutDirectionMapper.fromName(layoutDirection.name),
                configuration.localization.strings
            ),
            specialPagesEntries = configuration.specialPagesEntries,
            startingNavigationItem = startingNavigationItem,
            navigationEntries = navigationEntries,
            navigationItems = navigationItems,
            searchEnabled = searchEnabled,
            recommendationsEnabled = recommendationsEnabled,
            sideLoadDialogDismissible = sideLoadDialogDismissible,
            blockVpnConnections = blockVpnConnections,
            minRequiredVersionAndroid = minRequiredVersionAndroid,
            storeUrlAndroid = storeUrlAndroid,
            vpnErrorBarDisableAfter = vpnErrorBarDisableAfter,
        )
    }
}
