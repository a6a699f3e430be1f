/*
 * Declares suspending Firebase operations for sign-in, sign-out, account deletion, notification
 * and ID tokens; sign-in returns IntermediateFirebaseUserInfo or null, while getUserInfo reads the
 * current user without suspending.
 */
package service.login.firebase

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.GetTokenResult

import pm.UserInfo

import tv.accedo.elevate.domain.model.account.IntermediateFirebaseUserInfo

/**
 * Authenticates with Firebase using either a custom token or credentials
 */
interface FirebaseManager {
    suspend fun authenticateWithCustom(customToken: String): IntermediateFirebaseUserInfo?
    suspend fun authenticateWithCredentials(credential: AuthCredential): IntermediateFirebaseUserInfo?
    suspend fun deleteAccount()
    suspend fun getNotificationToken(): String
    suspend fun getIdToken(): GetTokenResult?
    suspend fun signOut()
    fun getUserInfo(): UserInfo?
}
