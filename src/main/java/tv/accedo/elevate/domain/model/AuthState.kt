package tv.accedo.elevate.domain.model

/**
 * Whether someone is signed in, and who.
 */
sealed class AuthState {
    object Anonymous : AuthState()

    data class LoggedIn(val uid: String, val phoneNumber: String = "", val email: String = "") : AuthState()

    fun isLoggedIn(): Boolean = this is LoggedIn
}
