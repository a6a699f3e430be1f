/*
 * Relays token states through a SharedFlow with no replay or buffer: emitState waits for current
 * collectors, and values emitted with none are dropped.
 */
package service.login.firebase

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import tv.accedo.elevate.domain.model.FirebaseTokenState

class FirebaseTokenStateObserver : TokenStateObserver {

    private val events = MutableSharedFlow<FirebaseTokenState>()
    override val stateFlow = events
        .asSharedFlow()

    override suspend fun emitState(state: FirebaseTokenState) {
        events.emit(state)
    }
}
