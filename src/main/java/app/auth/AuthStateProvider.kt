package app.auth

import android.content.Context

import com.google.firebase.auth.FirebaseAuth

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import pl.AuthStateSource

import tv.accedo.elevate.domain.model.AuthState

/**
 * The state follows Firebase's signed-in user: it is set again on each sign-in and sign-out.
 */
class AuthStateProvider(context: Context): AuthStateSource {
    private val mutableState = MutableStateFlow<AuthState>(AuthState.Anonymous)
    override val state = mutableState.asStateFlow()

    init {
        FirebaseAuth.getInstance().addAuthStateListener { auth ->
            mutableState.value = auth.currentUser?.let { AuthState.LoggedIn(it.uid, it.phoneNumber.orEmpty(), it.email.orEmpty()) }
                ?: AuthState.Anonymous
        }
    }
}
