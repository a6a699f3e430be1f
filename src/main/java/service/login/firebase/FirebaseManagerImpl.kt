/*
 * Implements FirebaseManager over the FirebaseAuth and FirebaseMessaging singletons, turning each
 * Firebase Task into a suspending result with await, so a failed Task throws except during the
 * sign-out refresh. Both sign-in paths share one AuthResult mapping, and getIdToken reports each
 * lookup's outcome to the injected TokenStateObserver.
 */
package service.login.firebase

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.tasks.await

import pm.UserInfo

import tv.accedo.elevate.domain.model.FirebaseTokenState
import tv.accedo.elevate.domain.model.account.IntermediateFirebaseUserInfo
import tv.accedo.elevate.domain.model.account.Provider

class FirebaseManagerImpl(private val firebaseStatusTokenObserver: TokenStateObserver) : FirebaseManager {
    private val auth = FirebaseAuth.getInstance()
    private val messaging = FirebaseMessaging.getInstance()

    /**
     * Yields null when the result has no user; otherwise only the credential's provider id is
     * kept, possibly null, and handed to Provider.getProvider.
     */
    private fun AuthResult.toUserInfo(): IntermediateFirebaseUserInfo? {
        return if (user != null) {
            IntermediateFirebaseUserInfo(Provider.getProvider(credential?.provider))
        } else {
            null
        }
    }

    override suspend fun authenticateWithCustom(customToken: String): IntermediateFirebaseUserInfo? {
        return auth.signInWithCustomToken(customToken).await().toUserInfo()
    }

    override suspend fun signOut()  {
        // Refreshes the ID token first; this needs the current user, so it must run before
        // auth.signOut() clears it. A failed refresh (offline, or refused) still signs out.
        runCatching { auth.currentUser?.getIdToken(true)?.await() }
        auth.signOut()
    }

    override suspend fun authenticateWithCredentials(credential: AuthCredential): IntermediateFirebaseUserInfo? {
        return auth.signInWithCredential(credential).await().toUserInfo()
    }

    override fun getUserInfo(): UserInfo? {
        return auth.currentUser?.run {
            // A missing email or phone number becomes an empty string, and missing metadata falls
            // back to the current time as the creation timestamp.
            UserInfo(
                uid = uid,
                email = email ?: "",
                phoneNumber = phoneNumber ?: "",
                creationTimestamp = metadata?.creationTimestamp ?: System.currentTimeMillis()
            )
        }
    }

    override suspend fun deleteAccount() {
        // Does nothing when nobody is signed in; a failed deletion throws from await.
        auth.currentUser?.delete()?.await()
    }

    override suspend fun getNotificationToken(): String {
        return messaging.token.await()
    }

    override suspend fun getIdToken(): GetTokenResult? {
        val tokenResult = auth.currentUser?.getIdToken(false)?.await()
        // No user and a result without a token both count as TokenError; an exception from await
        // skips the emission.
        if (tokenResult?.token == null) {
            firebaseStatusTokenObserver.emitState(FirebaseTokenState.TokenError)
        } else {
            firebaseStatusTokenObserver.emitState(FirebaseTokenState.TokenSuccess)
        }
        return tokenResult
    }
}
