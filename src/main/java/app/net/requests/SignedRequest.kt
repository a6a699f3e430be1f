package app.net.requests

import hm.RequestSignature
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.http.URLBuilder
import io.ktor.http.path
import kotlinx.serialization.json.JsonObject
import tv.accedo.elevate.domain.model.common.ApiMethods

/**
 * Signed request to a route that has no request class of its own: the caller names the verb it
 * sends, the path parts and the body. Authorization goes out only with a token.
 */
class SignedRequest(
    private val requestBuilder: HttpRequestBuilder,
    private val client: ApiClient,
    private val accessToken: String,
    private val timestamp: String,
    private val method: ApiMethods,
    private val body: JsonObject?,
    private vararg val path: String
) : Function2<URLBuilder, URLBuilder, Unit> {

    override fun invoke(url: URLBuilder, unused: URLBuilder) {
        url.path(*path)
        if (body != null) requestBuilder.setBody(body)
        if (accessToken.isNotEmpty()) requestBuilder.headers["Authorization"] = "Bearer $accessToken"
        requestBuilder.headers["X-Accedo-Authorization"] = client.sessionToken
        requestBuilder.headers["X-1001-Signature"] = RequestSignature.create(
            method.name, path.joinToString("/", prefix = "/"), timestamp, body, client.sessionToken
        )
        requestBuilder.headers["X-Session"] = client.sessionToken
        requestBuilder.headers["X-Request-TimeStamp"] = timestamp
    }
}
