package app.net.requests

import io.ktor.client.utils.EmptyContent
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

/**
 * Signed POST to ac/sms/send. The bearer token here is optional.
 */
class SmsSendRequest(
    private val requestBuilder: HttpRequestBuilder,
    private val accessToken: String,
    private val timestamp: String,
    private val body: JsonObject?,
    private val client: ApiClient
) : Function2<URLBuilder, URLBuilder, Unit> {

    @OptIn(ExperimentalStdlibApi::class, InternalAPI::class)
    override fun invoke(url: URLBuilder, unused: URLBuilder) {
        url.path("ac", "sms/send")

        // Raw content is sent as it is; any other body goes with its type info
        if (body == null) {
            // A null body is sent as EmptyContent, but the signature is computed over null.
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

        // An empty token leaves out Authorization entirely instead of sending "Bearer ".
        if (accessToken.isNotEmpty()) {
            requestBuilder.headers.set(
                "Authorization",
                "Bearer $accessToken"
            )
        }
        requestBuilder.headers.set("X-Accedo-Authorization", client.sessionToken)
        // "/ac/sms/send" is the two path parts joined with slashes, so keep them in step. The
        // timestamp must match X-Request-TimeStamp.
        requestBuilder.headers.set(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.POST.name,
                "/ac/sms/send",
                timestamp,
                body,
                client.sessionToken
            )
        )
        requestBuilder.headers.set("X-Session", client.sessionToken)
        requestBuilder.headers.set("X-Request-TimeStamp", timestamp)
    }
}
