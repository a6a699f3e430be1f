// Stand-in for Firebase Auth (not served): signs in with the custom tokens the stub backend gives after an OTP check.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * One signed-in user at a time. A custom token is `<base64url JSON claims>.<secret>`: the claims
 * name the user (`uid`, `phoneNumber`, `createdAt`); the whole token is the user's ID token, which
 * the backend that issued it checks.
 */
class FirebaseAuth private constructor() {

    @Volatile
    var currentUser: FirebaseUser? = null
        private set(value) {
            field = value
            listeners.forEach { it.onAuthStateChanged(this) }
        }

    private val listeners = java.util.concurrent.CopyOnWriteArrayList<AuthStateListener>()

    /** Called now, and after each sign-in and sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    fun signInWithCustomToken(token: String): Task<AuthResult> = try {
        val claims = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(token.substringBefore('.')))).jsonObject
        val user = FirebaseUser(
            this,
            claims.getValue("uid").jsonPrimitive.content,
            claims["phoneNumber"]?.jsonPrimitive?.content,
            FirebaseUserMetadata(claims["createdAt"]?.jsonPrimitive?.longOrNull ?: System.currentTimeMillis()),
            token
        )
        currentUser = user
        Tasks.forResult(Result(user))
    } catch (e: Exception) {
        Tasks.forException(IllegalArgumentException("Not a custom token", e))
    }

    /** No outside sign-in provider is reachable here. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> =
        Tasks.forException(IllegalStateException("Sign-in with ${credential.provider} is not available"))

    fun signOut() {
        currentUser = null
    }

    internal fun remove(user: FirebaseUser) {
        if (currentUser === user) currentUser = null
    }

    private class Result(override val user: FirebaseUser) : AuthResult {
        override val credential: AuthCredential? = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

interface AuthResult {
    val user: FirebaseUser?
    val credential: AuthCredential?
}

abstract class AuthCredential {
    abstract val provider: String
}

class FirebaseUserMetadata(val creationTimestamp: Long)

class GetTokenResult(val token: String?)

class FirebaseUser internal constructor(
    private val auth: FirebaseAuth,
    val uid: String,
    val phoneNumber: String?,
    val metadata: FirebaseUserMetadata?,
    private val idToken: String
) {
    val email: String? = null

    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(idToken))

    /** Signs the user out here; the account itself lives with the backend that issued the token. */
    fun delete(): Task<Void> {
        auth.remove(this)
        return Tasks.forResult(null)
    }
}
