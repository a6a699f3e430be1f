/*
 * Pairs a readable stream of Firebase token states with a suspending way to publish them.
 */
package service.login.firebase

import kotlinx.coroutines.flow.SharedFlow

import tv.accedo.elevate.domain.model.FirebaseTokenState

interface TokenStateObserver {
    val stateFlow: SharedFlow<FirebaseTokenState>
    suspend fun emitState(state: FirebaseTokenState)
}
