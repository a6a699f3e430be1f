package app.elevate.util

import content.PageEntry
import content.RouteEntry
import layout.LayoutDirectionMapper
import localization.AppLocalization
import tv.accedo.elevate.domain.model.cms.ApplicationConfiguration
import tv.accedo.elevate.domain.model.cms.ApplicationStatus

/**
 * Reducer that overwrites the listed fields from the values given at construction. Fields not
 * named in copy keep the current state's value.
 */
internal class ApplicationConfigStateUpdater(
    private val status: ApplicationStatus,
    private val configuration: ApplicationConfiguration,
    private val statusInfo: PageEntry?,
    private val entries: List<RouteEntry>,
    private val extraEntries: List<PageEntry>,
    private val enabled: Boolean,
    private val visible: Boolean,
    private val title: String,
    private val subtitle: String,
    private val showIcon: Boolean,
    private val showBadge: Boolean,
    private val timestamp: Long,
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
            statusInfo = statusInfo,
            entries = entries,
            extraEntries = extraEntries,
            enabled = enabled,
            visible = visible,
            showIcon = showIcon,
            showBadge = showBadge,
            title = title,
            subtitle = subtitle,
            timestamp = timestamp,
        )
    }
}
