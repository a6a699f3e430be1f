/*
 * Maps each account call of the backend onto the shared ApiClient in one of two ways. Some calls
 * hand `client.send` a dedicated request class, which receives the call's request builder, the
 * client and a timestamp taken at call time. The others use `client.signed` with a JSON body and
 * path parts, which goes through SignedRequest. Either way, the answer is decoded into the
 * function's declared return type through the reified `send`, and an answer other than 2xx throws
 * in ApiClient.
 */
package app.net.requests

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tv.accedo.elevate.domain.model.account.UserCredentials
import tv.accedo.elevate.domain.model.common.ApiMethods.DELETE
import tv.accedo.elevate.domain.model.common.ApiMethods.GET
import tv.accedo.elevate.domain.model.common.ApiMethods.PATCH
import tv.accedo.elevate.domain.model.common.ApiMethods.POST
import tv.accedo.elevate.domain.model.device.DeviceInfo
import tv.accedo.elevate.domain.model.isp.ISPResponse
import tv.accedo.elevate.domain.model.isp.ISPType
import tv.accedo.elevate.domain.model.muid.MuidResponse
import tv.accedo.elevate.domain.model.muid.SessionInfo
import tv.accedo.elevate.domain.model.muid.SessionResponse
import tv.accedo.elevate.domain.model.safeMode.SafeModeResponse
import tv.accedo.elevate.domain.model.subscription.ActivateSubscriptionRequest
import tv.accedo.elevate.domain.model.subscription.ActivateVoucherResponse
import tv.accedo.elevate.domain.model.subscription.ActiveSubscriptionResponse
import tv.accedo.elevate.domain.model.subscription.ISPActivationResponse
import tv.accedo.elevate.domain.model.subscription.StarzplayContentTokenResponse
import tv.accedo.elevate.domain.model.subscription.SubscriptionResponse

/**
 * The account calls of the backend. `token` is the user's Firebase ID token, sent as the bearer.
 */
class AccountApi(private val client: ApiClient) {

    /**
     * This muid call takes no user token, unlike the update and delete calls below.
     */
    suspend fun createMuidRemote(): MuidResponse =
        client.send(POST) { MuidUserCreateRequest(it, client, client.timestamp()) }

    /**
     * The credentials are turned into a JsonObject with ApiClient.bodyOf before the request class
     * gets them.
     */
    suspend fun updateMuid(credentials: UserCredentials, token: String): MuidResponse =
        client.send(PATCH) { MuidUserPatchRequest(it, token, client.timestamp(), ApiClient.bodyOf(credentials), client) }

    /**
     * Passes null as the body, and the answer is read as Unit.
     */
    suspend fun deleteMuid(token: String): Unit =
        client.send(DELETE) { MuidUserDeleteRequest(it, token, client.timestamp(), null, client) }

    /**
     * The same request class serves both saving a session and updating the device. The verb goes
     * both to send and into the class, and the two must match, because the class signs the verb it
     * is given.
     */
    suspend fun saveSession(sessionInfo: SessionInfo, token: String): SessionResponse =
        client.send(POST) { DeviceUserPatchRequest(it, ApiClient.bodyOf(sessionInfo), client, token, POST, client.timestamp()) }

    suspend fun updateDevice(deviceInfo: DeviceInfo, token: String): Unit =
        client.send(PATCH) { DeviceUserPatchRequest(it, ApiClient.bodyOf(deviceInfo), client, token, PATCH, client.timestamp()) }

    /**
     * This is the only call here with neither a user token nor a body.
     */
    suspend fun getIspActivation(): ISPResponse =
        client.send(GET) { IspGetRequest(it, client, client.timestamp()) }

    /**
     * activate and activateTod differ only in the ISPType. activateIsp sends its enum name, e.g.
     * {"isp":"OSN"} here.
     */
    suspend fun activate(token: String): ISPActivationResponse = activateIsp(ISPType.OSN, token)

    suspend fun activateTod(token: String): ISPActivationResponse = activateIsp(ISPType.TOD, token)

    /**
     * The path parts "profile/isp" and "activate" are joined by SignedRequest into
     * "/profile/isp/activate" for the signature.
     */
    private suspend fun activateIsp(isp: ISPType, token: String): ISPActivationResponse =
        client.signed(POST, token, buildJsonObject { put("isp", isp.name) }, "profile/isp", "activate")

    /**
     * Reads the safe mode setting, which postSafeMode below writes to
     * "/profile/users/settings/safeMode".
     */
    suspend fun getSafeMode(token: String): SafeModeResponse =
        client.send(GET) { SafeModeGetRequest(it, client, token, client.timestamp()) }

    suspend fun postSafeMode(token: String, value: String): ISPActivationResponse =
        client.signed(POST, token, buildJsonObject { put("value", value) }, "profile/users", "settings/safeMode")

    /**
     * Reads the current subscription through its own request class. setActiveSubscription below
     * posts a new one to "/svod/subscription".
     */
    suspend fun activeSubscription(token: String): ActiveSubscriptionResponse =
        client.send(GET) { SubscriptionGetRequest(it, client, token, client.timestamp()) }

    suspend fun setActiveSubscription(token: String, body: ActivateSubscriptionRequest): SubscriptionResponse =
        client.signed(POST, token, ApiClient.bodyOf(body), "svod", "subscription")

    /**
     * The voucher is sent as {"uuid": uuid}. Like the supercell call below, it goes under the
     * "svod" path.
     */
    suspend fun activateVoucher(uuid: String, token: String): ActivateVoucherResponse =
        client.signed(POST, token, buildJsonObject { put("uuid", uuid) }, "svod", "voucher")

    suspend fun activeSuperCell(token: String, supercellId: String): ISPActivationResponse =
        client.signed(POST, token, buildJsonObject { put("supercellId", supercellId) }, "svod", "supercell")

    /**
     * The asset id is passed into the request class, and the token answer is decoded as
     * StarzplayContentTokenResponse.
     */
    suspend fun brightCoveToken(assetId: String, token: String): StarzplayContentTokenResponse =
        client.send(POST) { UsersTokenRequest(it, token, client.timestamp(), assetId, client) }

    /** The partner's content token comes from the same users/token route. */
    suspend fun starzplayContentToken(assetId: String, token: String): StarzplayContentTokenResponse =
        brightCoveToken(assetId, token)

    /** The bookmarks (playheads) of a profile, each an asset with its position. */
    suspend fun fetch(profileId: String, token: String): List<JsonObject> =
        client.send(GET) { PlayheadsRequest(it, profileId, token, client.timestamp(), client) }

    /** Saves where playback of an asset stopped, as the profile's bookmark of it. */
    suspend fun savePlayhead(profileId: String, assetId: String, position: Long, token: String): Unit =
        client.signed(POST, token, buildJsonObject { put("id", assetId); put("position", position) }, "brightcove/xdr/playheads", profileId)
}
