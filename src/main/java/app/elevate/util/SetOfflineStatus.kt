/*
 * Transition that copies the state with status OFFLINE. Applying it leaves navigation,
 * localization and flags as they were.
 */
package app.elevate.util

import tv.accedo.elevate.domain.model.cms.ApplicationStatus

internal object SetOfflineStatus : (ApplicationConfigState) -> ApplicationConfigState {
    override fun invoke(state: ApplicationConfigState): ApplicationConfigState {
        return state.copy(
            status = ApplicationStatus.OFFLINE,
        )
    }
}
