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

/**
 * Builds the signed PATCH to muid/accounts/users. Each call writes the body and all headers into
 * the shared requestBuilder.
 */
class MuidUserPatchRequest(
    private val requestBuilder: HttpRequestBuilder,
    private val accessToken: String,
    private val timestamp: String,
    private val body: JsonObject?,
    private val client: ApiClient
) : Function2<URLBuilder, URLBuilder, Unit> {

    @OptIn(ExperimentalStdlibApi::class, InternalAPI::class)
    override fun invoke(url: URLBuilder, unused: URLBuilder) {
        url.path("muid/accounts/users")

        // Raw content is sent as it is; any other body goes with its type info
        if (body == null) {
            // A null body is sent as EmptyContent, but the signature below is still computed
            // over null.
            requestBuilder.body = EmptyContent
            val type = typeOf<JsonObject>()
            requestBuilder.bodyType = typeInfoImpl(type.javaType, JsonObject::class, type)
        } else {
            // Widening to Any lets the OutgoingContent check be written against a value typed
            // JsonObject.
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
        requestBuilder.headers.set("Authorization", "Bearer $accessToken")
        // The signed path must equal the path value with a leading slash. The timestamp signed
        // here must be the one sent in X-Request-TimeStamp.
        requestBuilder.headers.set(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.PATCH.name,
                "/muid/accounts/users",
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
