/*
 * Transition that marks the state as VPN_CONNECTED through copy, leaving all other configuration
 * values untouched.
 */
package app.elevate.util

import tv.accedo.elevate.domain.model.cms.ApplicationStatus

internal object SetVpnConnectedStatus : (ApplicationConfigState) -> ApplicationConfigState {
    override fun invoke(state: ApplicationConfigState): ApplicationConfigState {
        return state.copy(
            status = ApplicationStatus.VPN_CONNECTED,
        )
    }
}
