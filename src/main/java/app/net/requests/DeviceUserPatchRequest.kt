/*
 * Prepares a PATCH-style request to accounts/users/device on a Ktor HttpRequestBuilder. invoke
 * writes the path into the URL builder, puts the optional JSON body on the request builder, and
 * then sets the session, bearer, platform, signature and timestamp headers. The signature covers
 * the constructor's method, the slash-led path, the timestamp, the body and the client's session
 * token, so each of these must match what is actually sent.
 */
package app.net.requests

import io.ktor.client.utils.EmptyContent
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfoImpl
import io.ktor.http.path
import hm.RequestSignature
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import tv.accedo.elevate.domain.model.common.ApiMethods
import tv.accedo.elevate.domain.model.muid.Platform
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.serialization.json.JsonObject

class DeviceUserPatchRequest(
    private val requestBuilder: HttpRequestBuilder,
    private val body: JsonObject?,
    private val client: ApiClient,
    private val accessToken: String,
    private val method: ApiMethods,
    private val timestamp: String
) : Function2<URLBuilder, URLBuilder, Unit> {

    @OptIn(ExperimentalStdlibApi::class, InternalAPI::class)
    override fun invoke(url: URLBuilder, unused: URLBuilder) {
        url.path("accounts/users/device")

        // Raw content is sent as it is; any other body goes with its type info
        if (body == null) {
            // A null body goes out as EmptyContent while the signature is computed over null.
            requestBuilder.body = EmptyContent
            val type = typeOf<JsonObject>()
            requestBuilder.bodyType = typeInfoImpl(type.javaType, JsonObject::class, type)
        } else {
            if ((body as Any) is OutgoingContent) {
                requestBuilder.body = body
                requestBuilder.bodyType = null
            } else {
                requestBuilder.body = body
                val type = typeOf<JsonObject>()
                requestBuilder.bodyType = typeInfoImpl(type.javaType, JsonObject::class, type)
            }
        }

        requestBuilder.headers.set("X-Accedo-Authorization", client.sessionToken)
        requestBuilder.headers.set("platform", Platform.ANDROID.name)
        requestBuilder.headers.set("Authorization", "Bearer $accessToken")
        // Unlike the fixed-verb requests, the signed verb comes from the method argument, so it
        // must name the HTTP method the request actually uses.
        requestBuilder.headers.set(
            "X-1001-Signature",
            RequestSignature.create(
                method.name,
                "/accounts/users/device",
                timestamp,
                body,
                client.sessionToken
            )
        )
        requestBuilder.headers.set("X-Session", client.sessionToken)
        requestBuilder.headers.set("X-Request-TimeStamp", timestamp)
        requestBuilder.headers.set("platform", Platform.ANDROID.name)
        requestBuilder.headers.set("mock-version", "1")
    }
}
