package app.net.requests

import kotlinx.serialization.json.put
import io.ktor.util.InternalAPI
import io.ktor.util.reflect.typeInfoImpl
import io.ktor.http.path
import hm.RequestSignature
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import tv.accedo.elevate.domain.model.common.ApiMethods
import io.ktor.http.URLBuilder
import io.ktor.http.content.OutgoingContent
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject

/**
 * POST whose JSON body is built here from videoId, so there is no null-body branch.
 */
class UsersTokenRequest(
    private val requestBuilder: HttpRequestBuilder,
    private val accessToken: String,
    private val timestamp: String,
    private val videoId: String,
    private val client: ApiClient
) : Function2<URLBuilder, URLBuilder, Unit> {

    @OptIn(ExperimentalStdlibApi::class, InternalAPI::class)
    override fun invoke(url: URLBuilder, unused: URLBuilder) {
        url.path("svod", "users/token")

        // This same object is both set as the body and passed to the signature, so the
        // signed content is what gets sent.
        val body = buildJsonObject {
            put("videoId", videoId)
        }

        // Raw content is sent as it is; any other body goes with its type info
        if ((body as Any) is OutgoingContent) {
            requestBuilder.body = body
            requestBuilder.bodyType = null
        } else {
            requestBuilder.body = body
            val type = typeOf<JsonObject>()
            requestBuilder.bodyType = typeInfoImpl(type.javaType, JsonObject::class, type)
        }

        requestBuilder.headers.set("X-Accedo-Authorization", client.sessionToken)
        requestBuilder.headers.set("Authorization", "Bearer $accessToken")
        // "/svod/users/token" mirrors the two path parts.
        requestBuilder.headers.set(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.POST.name,
                "/svod/users/token",
                timestamp,
                body,
                client.sessionToken
            )
        )
        requestBuilder.headers.set("X-Session", client.sessionToken)
        requestBuilder.headers.set("X-Request-TimeStamp", timestamp)
    }
}
