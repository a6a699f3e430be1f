/*
 * Holds a suspending function that hands back the auth state it receives, unchanged.
 */
package app.player.ui

import tv.accedo.elevate.domain.model.AuthState

internal val authStateCollector: suspend (AuthState) -> AuthState = { authState -> authState }
