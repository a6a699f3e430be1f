/*
 * The account contract, split by how results come back. Every member except getCredentials is a
 * suspending call returning a Kotlin Result, so callers read success or failure from the value.
 * getCredentials answers synchronously with UserCredentials.
 */
package ck

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.GetTokenResult
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.account.IntermediateFirebaseUserInfo
import tv.accedo.elevate.domain.model.account.SvodUserCredentials
import tv.accedo.elevate.domain.model.account.UserCredentials
import tv.accedo.elevate.domain.model.device.DeviceInfo
import tv.accedo.elevate.domain.model.login.SendSMSResponse
import tv.accedo.elevate.domain.model.muid.MuidResponse
import tv.accedo.elevate.domain.model.muid.SessionResponse

/**
 * The user's account: sign-in, tokens, the muid, the device session, safe mode, favourites and
 * bookmarks.
 */
interface AccountDataSource {
    /**
     * Country code comes first here. AccedoOneService.validateNumber takes the phone number first,
     * so both are Strings and a swap compiles silently; passing them by name avoids that.
     */
    suspend fun validateNumber(countryCode: String, phoneNumber: String): Result<SendSMSResponse>
    /**
     * Both OTP checks take the same code and number. This one yields the intermediate Firebase
     * user info, the next yields SVOD credentials.
     */
    suspend fun validateOtp(code: String, phoneNumber: String): Result<IntermediateFirebaseUserInfo>
    suspend fun svodValidateOtp(code: String, phoneNumber: String): Result<SvodUserCredentials>
    suspend fun socialMediaLogin(credential: AuthCredential): Result<IntermediateFirebaseUserInfo>
    suspend fun logout(): Result<Unit>
    suspend fun delete(): Result<Unit>
    fun getCredentials(): UserCredentials
    suspend fun getFirebaseToken(): Result<GetTokenResult>
    suspend fun getNotificationToken(): Result<String>
    suspend fun postNotificationToken(deviceInfo: DeviceInfo, authToken: String): Result<Unit>
    suspend fun getAuthToken(assetId: String): Result<String>
    suspend fun createUserMuid(): Result<MuidResponse>
    suspend fun updateUserMuid(): Result<MuidResponse>
    suspend fun deleteMuid(): Result<Unit>
    suspend fun deleteMuidLocally(): Result<Unit>
    suspend fun saveSession(): Result<SessionResponse>
    /**
     * Safe mode goes both ways as a String here. The post returns a Boolean inside its Result.
     */
    suspend fun getSafeModeStatus(): Result<String>
    suspend fun postSafeModeStatus(isEnabled: String): Result<Boolean>
    suspend fun fetchFavorites(profileId: String): Result<List<Asset>>
    suspend fun addFavorite(assetId: String, profileId: String): Result<Unit>
    suspend fun removeFavorite(assetId: String, profileId: String): Result<Unit>
    suspend fun removeFavorites(assetId: String, profileId: String): Result<Unit>
    suspend fun fetchBookmarks(profileId: String): Result<List<Asset>>
}
