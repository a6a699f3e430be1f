package usecaseimpl

import kotlinx.coroutines.flow.Flow
import pl.AuthStateSource
import tv.accedo.elevate.domain.model.AuthState

/**
 * The signed-in state that the app shell follows (its authStateFlow is built on [observe]).
 */
class AuthStateObserver(private val authStateSource: AuthStateSource) {
    fun observe(): Flow<AuthState> = authStateSource.state
}
