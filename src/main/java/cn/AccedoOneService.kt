package cn

import app.net.requests.ApiClient
import app.net.requests.SmsSendRequest
import app.net.requests.SmsVerifyRequest
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import service.login.firebase.FirebaseManager
import session.preferences.TokenStorageImpl
import tv.accedo.elevate.domain.model.account.IntermediateFirebaseUserInfo
import tv.accedo.elevate.domain.model.common.ApiMethods.GET
import tv.accedo.elevate.domain.model.common.ApiMethods.POST
import tv.accedo.elevate.domain.model.login.SendSMSResponse
import tv.accedo.elevate.domain.model.login.VerifyOtpResponse
import tv.accedo.elevate.domain.model.subscription.SuperCellStateResponse
import tv.accedo.elevate.domain.model.subscription.SuperCellUserResponse

/**
 * The account service's sign-in by SMS, its SuperCell lookups and its CMS entries. A code is sent to the country
 * code followed by the number, and checked against that full number.
 */
class AccedoOneService(
    private val client: ApiClient,
    private val firebaseManager: FirebaseManager,
    private val localUser: TokenStorageImpl
) {
    suspend fun validateNumber(phoneNumber: String, countryCode: String): SendSMSResponse {
        val body = buildJsonObject {
            put("phoneNumber", phoneNumber)
            put("countryCode", countryCode)
        }
        return client.send(POST) { SmsSendRequest(it, "", client.timestamp(), body, client) }
    }

    /** Checks the code, then signs in to Firebase with the custom token the backend gives for it. */
    suspend fun validateOtp(code: String, phoneNumber: String): IntermediateFirebaseUserInfo {
        val response = svodValidateOtp(code, phoneNumber)
        val userInfo = firebaseManager.authenticateWithCustom(response.customToken)
            ?: throw IllegalStateException("The sign-in gave no user")
        localUser.saveUser(phoneNumber, userInfo.provider)
        return userInfo
    }

    suspend fun svodValidateOtp(code: String, phoneNumber: String): VerifyOtpResponse {
        val body = buildJsonObject {
            put("code", code)
            put("phoneNumber", phoneNumber)
        }
        return client.send(POST) { SmsVerifyRequest(it, "", client.timestamp(), body, client) }
    }

    suspend fun checkEligibility(osnSession: String, uuid: String): SuperCellStateResponse =
        client.signed(POST, "", buildJsonObject { put("osnSession", osnSession); put("uuid", uuid) }, "ac/supercell", "eligibility")

    suspend fun superCellUser(uuid: String, token: String): SuperCellUserResponse =
        client.signed(GET, token, null, "ac/supercell/users", uuid)

    /** A CMS entry (the configuration, a page) as JSON; options go as query parameters (e.g. locale). */
    suspend fun getEntry(id: String, options: Map<String, String> = emptyMap()): JsonObject =
        client.http.get("cms/entries/$id") { options.forEach { (key, value) -> parameter(key, value) } }.body()

    /** Several CMS entries: `{"entries": [...]}`, in the order asked for. */
    suspend fun getEntries(ids: List<String>, options: Map<String, String> = emptyMap()): JsonObject =
        client.http.get("cms/entries") {
            parameter("ids", ids.joinToString(","))
            options.forEach { (key, value) -> parameter(key, value) }
        }.body()
}
