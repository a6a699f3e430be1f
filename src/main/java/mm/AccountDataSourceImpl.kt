/*
 * Turns the app's account, favorites, bookmarks, session and subscription calls into Result values
 * behind the three interfaces the class implements. Most methods switch to the injected dispatcher
 * and get a Firebase ID token through getFirebaseToken. They pass that token to an AccountApi
 * call, and use an empty string when no token is available. The muid is kept in token storage and
 * copied into the MuidManager singleton. createUserMuid reuses a stored value, while deleteMuid
 * and deleteMuidLocally clear it, so the next create asks the server again. A successful OTP
 * sign-in then runs muid creation, session saving and push-token posting in that order.
 */
package mm

import android.os.Build
import ck.AccountDataSource
import ck.LocalUserAuthDataSource
import session.preferences.SessionPreferenceSource
import ck.SubscriptionDataSource
import ck.TokenStorage
import cn.AccedoOneService
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.GetTokenResult
import h7.SessionDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.net.requests.AccountApi
import app.net.requests.FavoritesApi
import service.login.firebase.FirebaseManager
import om.AssetToDomainMapper
import om.FavoriteToDomainMapper
import om.UserToDomainMapper
import repository.ActiveSubscriptionRepository
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.account.IntermediateFirebaseUserInfo
import tv.accedo.elevate.domain.model.account.SvodUserCredentials
import tv.accedo.elevate.domain.model.account.UserCredentials
import tv.accedo.elevate.domain.model.device.DeviceInfo
import tv.accedo.elevate.domain.model.isp.ISPResponse
import tv.accedo.elevate.domain.model.login.SendSMSResponse
import tv.accedo.elevate.domain.model.muid.MuidResponse
import tv.accedo.elevate.domain.model.muid.SessionInfo
import tv.accedo.elevate.domain.model.muid.SessionResponse
import tv.accedo.elevate.domain.model.safeMode.SafeModeValues
import tv.accedo.elevate.domain.model.subscription.ActivateSubscriptionRequest
import tv.accedo.elevate.domain.model.subscription.ActivateVoucherResponse
import tv.accedo.elevate.domain.model.subscription.ActiveSubscriptionResponse
import tv.accedo.elevate.domain.model.subscription.SubscriptionResponse
import tv.accedo.elevate.domain.model.subscription.SuperCellStateResponse
import tv.accedo.elevate.domain.model.subscription.SuperCellUserResponse
import timber.log.Timber
import yi.MuidManager
import session.preferences.TokenStorageImpl

/**
 * Exceptions from the services are caught by runCatching and returned as failed Results, except in
 * logout and delete. Those two log the error and rethrow it.
 */
class AccountDataSourceImpl(
    private val coroutineContext: CoroutineDispatcher,
    private val userToDomainMapper: UserToDomainMapper,
    private val assetToDomainMapper: AssetToDomainMapper,
    private val favoriteToDomainMapper: FavoriteToDomainMapper,
    private val accedoOneImpl: AccedoOneService,
    tokenStorageImpl: TokenStorageImpl,
    private val firebaseManager: FirebaseManager,
    private val sessionPreferences: SessionPreferenceSource,
    private val localUserAuthDataSource: LocalUserAuthDataSource,
    private val sessionDataSource: SessionDataSource
) : AccountDataSource, SubscriptionDataSource, ActiveSubscriptionRepository {

    /**
     * The storage is held only through its TokenStorage interface, and every muid read and write
     * in this class goes through it.
     */
    private val localStore: TokenStorage = tokenStorageImpl

    /**
     * The API objects are built on first use by their factories, which receive this instance.
     * Building them therefore waits until the first call that needs each one.
     */
    private val accountApi: AccountApi by lazy { accountApiFactory(this) }
    private val favoritesApi: FavoritesApi by lazy { favoritesApiFactory(this) }

    // Bookmarks go through a separate instance of the account API
    private val bookmarksApi: AccountApi by lazy { bookmarksApiFactory(this) }

    /**
     * Favorites are read with the signed-in user's token and mapped item by item to domain Assets.
     */
    override suspend fun fetchFavorites(profileId: String): Result<List<Asset>> {
        return withContext(coroutineContext) {
            runCatching {
                val token = getFirebaseToken().getOrNull()?.token
                // Unlike most calls here, a missing or empty token is not replaced with an empty
                // string. Together with an empty profileId, it throws, so the caller gets a failed
                // Result and no request is sent.
                if(profileId.isEmpty() || token.isNullOrEmpty()){throw RuntimeException()}
                val remoteAssets = favoritesApi.fetch(profileId, token)
                remoteAssets.map { favoriteToDomainMapper.map(it) }
            }
        }
    }

    /**
     * Success with false means the server answered with a status other than exactly "ok". A
     * response that can't be read ends as a failed Result.
     */
    override suspend fun activateOsnAccount(): Result<Boolean> {
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken= getFirebaseToken().getOrNull()?.token ?: ""
                val response=accountApi.activate(firebaseToken)
                response.status == "ok"
            }
        }
    }

    /**
     * The session and uuid are passed straight to the service without a Firebase token. The
     * service's answer is returned unchanged.
     */
    override suspend fun checkEligibilitySuperCell(osn_session: String,uuid:String):Result<SuperCellStateResponse>{
        return withContext(coroutineContext) {
            runCatching {
                accedoOneImpl.checkEligibility(osn_session,uuid)
            }
        }
    }

    override suspend fun addFavorite(assetId: String,profileId:String):Result<Unit>{
        return withContext(coroutineContext) {
            runCatching {
                // If no user is signed in, getFirebaseToken fails, getOrNull gives null and the
                // favorite is still added with an empty token.
                val token = getFirebaseToken().getOrNull()?.token ?: ""
                favoritesApi.add(assetId,profileId,token)
            }
        }
    }

    /**
     * Clears the stored muid before the server call. If the request then fails, the local value
     * stays empty and the failure is only logged and returned.
     */
    override suspend fun deleteMuid():Result<Unit>{
        return withContext(coroutineContext) {
            runCatching {
                localStore.saveMuid("")
                val firebaseToken= getFirebaseToken().getOrNull()?.token ?: ""
                accountApi.deleteMuid(firebaseToken)
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
            }
        }
    }


    override suspend fun updateUserMuid():Result<MuidResponse>{
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken = getFirebaseToken().getOrNull()?.token ?: ""
                // The server gets the current credentials from getCredentials, and the returned
                // muid replaces the stored one and the MuidManager value.
                val response= accountApi.updateMuid(getCredentials(),firebaseToken)
                localStore.saveMuid(response.muid)
                MuidManager.getInstance().setMuid(response.muid)
                // The result is read back from storage rather than taken from the response, so it
                // reflects what was actually saved.
                MuidResponse(localStore.muid())
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
            }
        }
    }


    /**
     * This and removeFavorite send no Firebase token, unlike addFavorite. removeAll and remove are
     * separate favoritesApi calls taking the same two ids.
     */
    override suspend fun removeFavorites(assetId: String, profileId: String): Result<Unit>{
        return withContext(coroutineContext) {
            runCatching {
                favoritesApi.removeAll(assetId, profileId)
            }
        }
    }

    override suspend fun postNotificationToken(deviceInfo: DeviceInfo,authToken: String): Result<Unit>{
        return withContext(coroutineContext) {
            runCatching {
                sessionDataSource.postNotificationToken(deviceInfo,authToken)
            }
        }
    }


    /**
     * The arguments are passed to the service in the opposite order from this method's parameters:
     * phone number first, then country code.
     */
    override suspend fun validateNumber(countryCode: String, phoneNumber: String):Result<SendSMSResponse>{
        return withContext(coroutineContext) {
            runCatching {
                accedoOneImpl.validateNumber(phoneNumber,countryCode)
            }
        }
    }

    /**
     * Runs on the caller's context, not the injected dispatcher. Sign-out happens first, and the
     * stored muid is then cleared; the Result of that clearing is ignored.
     */
    override suspend fun logout():Result<Unit>{
        return runCatching {
            firebaseManager.signOut().also { deleteMuidLocally() }
        }.onFailure {
            Timber.d("Error: ${it.message}", it)
            // Rethrowing means a failed sign-out surfaces as an exception to the caller rather
            // than as a failed Result.
            throw it
        }
    }


    /**
     * Not suspending and not dispatched, so it runs on the caller's thread. With no Firebase user,
     * uid and email become empty strings and the creation timestamp becomes the current time in
     * milliseconds.
     */
    override fun getCredentials():UserCredentials{
        val firebaseUserInfo= firebaseManager.getUserInfo()
        val phone= localUserAuthDataSource.phoneNumber()
        val provider= localUserAuthDataSource.provider()
        return UserCredentials(firebaseUserInfo?.uid?:"",phone,firebaseUserInfo?.email?:"",provider,firebaseUserInfo?.creationTimestamp?: System.currentTimeMillis())
    }


    override suspend fun validateOtp(code: String, phoneNumber: String):Result<IntermediateFirebaseUserInfo>{
        return withContext(coroutineContext) {
            runCatching {
                // signedIn runs inside runCatching after the OTP succeeds. The returned Result
                // therefore waits for muid, session and push-token work to finish, although their
                // own failures stay in their Results.
                accedoOneImpl.validateOtp(code,phoneNumber).also { signedIn() }
            }
        }
    }

    override suspend fun socialMediaLogin(credential: AuthCredential):Result<IntermediateFirebaseUserInfo>{
        return withContext(coroutineContext) {
            runCatching {
                // A null from the Firebase manager is turned into a NullPointerException, so it
                // becomes a logged, failed Result.
                firebaseManager.authenticateWithCredentials(credential)
                    ?:throw NullPointerException()
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
            }
        }
    }

    /**
     * The service response is reduced to its uuid after the dispatched call returns. mapCatching
     * keeps an earlier failure as is and turns an exception during mapping into a failure.
     */
    override suspend fun svodValidateOtp(code: String, phoneNumber: String):Result<SvodUserCredentials>{
        return withContext(coroutineContext) {
            runCatching {
                accedoOneImpl.svodValidateOtp(code,phoneNumber)
            }
        }.mapCatching { response ->
            SvodUserCredentials(uuid =response.uuid)
        }
    }


    override suspend fun getSafeModeStatus(): Result<String>{
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken= getFirebaseToken().getOrNull()?.token ?: ""
                val response=accountApi.getSafeMode(firebaseToken)
                // A missing value from the server counts as safe mode off. For example, a null
                // value returns the name of SafeModeValues.OFF.
                response.value ?: SafeModeValues.OFF.name
            }
        }
    }


    override suspend fun getStarzplayContentToken(assetId: String,profileId: String):Result<String> {
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken= getFirebaseToken().getOrNull()?.token ?: ""
                val response = accountApi.starzplayContentToken(assetId,firebaseToken)
                // A null token in the response gives a successful empty string, not a failure, so
                // callers must check for emptiness themselves.
                response.token ?: ""
            }
        }
    }

    override suspend fun fetchBookmarks(profileId: String): Result<List<Asset>>{
        return withContext(coroutineContext) {
            runCatching {
                val token = getFirebaseToken().getOrNull()?.token
                // As in fetchFavorites, an empty profile id or a missing token fails the Result
                // before any request. Bookmarks use the separate bookmarksApi and the asset mapper
                // rather than the favorite mapper.
                if(profileId.isEmpty() || token.isNullOrEmpty()){throw IllegalStateException()}
                val remoteAssets = bookmarksApi.fetch(profileId, token)
                remoteAssets.map { assetToDomainMapper.map(it) }
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
            }
        }
    }

    override suspend fun getAuthToken(assetId: String): Result<String>{
        return withContext(coroutineContext) {
            runCatching {
                // The token comes from the session data source alone; no Firebase token is
                // involved here.
                sessionDataSource.getAuthToken(assetId)
            }
        }
    }

    override suspend fun delete(): Result<Unit> {
        return withContext(coroutineContext) {
            runCatching {
                firebaseManager.deleteAccount()
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
                // Throwing inside withContext makes the failure leave this method as an exception
                // after it has been logged.
                throw it
            }
        }
    }

    override suspend fun postSafeModeStatus(isEnabled:String): Result<Boolean>{
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken= getFirebaseToken().getOrNull()?.token ?: ""
                val response=accountApi.postSafeMode(firebaseToken,isEnabled)
                response.status == "ok"
            }
        }
    }

    /**
     * Every token-using method in this class calls this. A null from getIdToken, meaning no
     * signed-in user, becomes an IllegalStateException and a logged failure; callers use getOrNull
     * to fall back to an empty token.
     */
    override suspend fun getFirebaseToken(): Result<GetTokenResult> {
        return withContext(coroutineContext) {
            runCatching {
                firebaseManager.getIdToken() ?: throw IllegalStateException("No user is signed in")
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
            }
        }
    }

    override suspend fun activeSuperCellSubscription(supercellId:String):Result<Boolean>{
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken= getFirebaseToken().getOrNull()?.token ?: ""
                val response=accountApi.activeSuperCell(firebaseToken,supercellId)
                // Success means the status is exactly "ok". Any other status gives a successful
                // false, and errors give a failed Result.
                response.status == "ok"
            }
        }
    }


    /**
     * The caller supplies the token here, and no Firebase token is fetched.
     */
    override suspend fun getSuperCellUser(uuid:String,token:String):Result<SuperCellUserResponse>{
        return withContext(coroutineContext) {
            runCatching {
                accedoOneImpl.superCellUser(uuid,token)
            }
        }
    }

    override suspend fun activateVoucher(uuid:String):Result<ActivateVoucherResponse>{
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken= getFirebaseToken().getOrNull()?.token ?: ""
                // The cast to ActivateVoucherResponse throws ClassCastException for any other
                // response type, which runCatching returns as a failed Result.
                val response= accountApi.activateVoucher(uuid,firebaseToken) as ActivateVoucherResponse
                response
            }
        }
    }

    /**
     * Only the stored muid is cleared. The MuidManager value and the server record are left as
     * they are.
     */
    override suspend fun deleteMuidLocally():Result<Unit>{
        return withContext(coroutineContext) {
            runCatching {
                localStore.saveMuid("")
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
            }
        }
    }

    override suspend fun getActivateSubscription(): Result<ActiveSubscriptionResponse>{
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken= getFirebaseToken().getOrNull()?.token ?: ""
                val response =accountApi.activeSubscription(firebaseToken)
                // A response of another type fails the cast and ends as a failed Result.
                val reportResponse=response as ActiveSubscriptionResponse
                reportResponse
            }
        }
    }

    /**
     * Both subscription-reading names return the result of the same request.
     */
    override suspend fun getActiveSubscriptions() = getActivateSubscription()

    override suspend fun getBrightCoveAuthContentToken(assetId: String):Result<String>{
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken= getFirebaseToken().getOrNull()?.token ?: ""
                val response = accountApi.brightCoveToken(assetId,firebaseToken)
                // As with the other content token, a null token gives a successful empty string.
                response.token?:""
            }
        }
    }

    override suspend fun getISPActivation():Result<ISPResponse>{
        return withContext(coroutineContext) {
            runCatching {
                // Sent without a Firebase token, so it works when no user is signed in.
                accountApi.getIspActivation()
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
            }
        }
    }

    override suspend fun saveSession():Result<SessionResponse>{
        return withContext(coroutineContext) {
            runCatching {
                // The session is described by eight values read from the session data source in
                // the order the SessionInfo constructor takes them.
                val sessionInfo = SessionInfo(sessionDataSource.sessionUuid(),sessionDataSource.deviceType(),sessionDataSource.sentryId(),sessionDataSource.appVersion(),sessionDataSource.deviceOsVersion(),sessionDataSource.interfaceLanguage(),sessionDataSource.region(),sessionDataSource.lastSeen())
                val firebaseToken= getFirebaseToken().getOrNull()?.token ?: ""
                val response = accountApi.saveSession(sessionInfo,firebaseToken)
                // The session id returned by the server is stored so later calls can use it; the
                // full response is still returned to the caller.
                sessionDataSource.saveSessionId(response.sessionId)
                response
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
            }
        }
    }

    override suspend fun getNotificationToken():Result<String>{
        return withContext(coroutineContext) {
            runCatching {
                // Failures here are logged and returned. signedIn posts the token only when this
                // succeeds.
                firebaseManager.getNotificationToken()
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
            }
        }
    }
    override suspend fun removeFavorite(assetId: String, profileId: String): Result<Unit> {
        return withContext(coroutineContext) {
            runCatching {
                favoritesApi.remove(assetId, profileId)
            }
        }
    }

    override suspend fun createUserMuid(): Result<MuidResponse> {
        return withContext(coroutineContext) {
            runCatching {
                // An empty stored muid means there is none yet. For example, after deleteMuid
                // saves "", the next call requests a new muid from the server.
                if (localStore.muid().isNotEmpty()) {
                    MuidManager.getInstance().setMuid(localStore.muid())
                } else {
                    val response = accountApi.createMuidRemote()
                    localStore.saveMuid(response.muid)
                    MuidManager.getInstance().setMuid(response.muid)
                }
                // Both branches read the result back from storage, so it matches what MuidManager
                // was given.
                MuidResponse(localStore.muid())
            }.onFailure {
                Timber.d("Error: ${it.message}", it)
            }
        }
    }

    /**
     * What follows a sign-in: the muid (made once), the device's session, and its push token with
     * the session id as the device's id. Each step's failure is left in its own Result.
     */
    private suspend fun signedIn() {
        // Return values are ignored. A failed muid creation does not stop the session save or the
        // push-token post.
        createUserMuid()
        saveSession()
        getNotificationToken().onSuccess { token ->
            val device = DeviceInfo(sessionDataSource.sessionUuid(), Build.MODEL, Build.VERSION.RELEASE, sessionDataSource.appVersion(), token)
            // The push token is posted with the current Firebase token, or an empty one if
            // getFirebaseToken fails.
            postNotificationToken(device, getFirebaseToken().getOrNull()?.token ?: "")
        }
    }

    override suspend fun setActiveSubscription(body:ActivateSubscriptionRequest): Result<SubscriptionResponse> {
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken = getFirebaseToken().getOrNull()?.token ?: ""
                // The response must be a SubscriptionResponse. Any other type fails the cast and
                // becomes a failed Result.
                val response= accountApi.setActiveSubscription(firebaseToken,body) as SubscriptionResponse
                response
            }
        }
    }

    override suspend fun activateTodAccount(): Result<Boolean> {
        return withContext(coroutineContext) {
            runCatching {
                val firebaseToken = getFirebaseToken().getOrNull()?.token ?: ""
                val response = accountApi.activateTod(firebaseToken)
                // Same check as activateOsnAccount and postSafeModeStatus: only the exact status
                // "ok" gives true.
                response.status == "ok"
            }
        }
    }

}
