/*
 * Transition that copies an ApplicationConfigState, setting only its status to NO_OP and keeping
 * every other field.
 */
package app.elevate.util

import tv.accedo.elevate.domain.model.cms.ApplicationStatus

internal object SetNoOpStatus : (ApplicationConfigState) -> ApplicationConfigState {
    override fun invoke(state: ApplicationConfigState): ApplicationConfigState {
        return state.copy(
            status = ApplicationStatus.NO_OP,
        )
    }
}
