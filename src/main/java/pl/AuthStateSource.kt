package pl

import kotlinx.coroutines.flow.StateFlow
import tv.accedo.elevate.domain.model.AuthState

/** Who is signed in, as it changes. */
interface AuthStateSource {
    val state: StateFlow<AuthState>
}
