/*
 * Sets up a GET of profile/isp with no body and no bearer token. invoke writes the path, signs the
 * GET verb, the slash-led path, the timestamp and the session token, and then sends the token and
 * timestamp as headers.
 */
package app.net.requests

import io.ktor.http.path
import hm.RequestSignature
import tv.accedo.elevate.domain.model.common.ApiMethods
import io.ktor.http.URLBuilder
import io.ktor.client.request.HttpRequestBuilder

class IspGetRequest(
    private val requestBuilder: HttpRequestBuilder,
    private val client: ApiClient,
    private val timestamp: String
) : Function2<URLBuilder, URLBuilder, Unit> {

    override fun invoke(url: URLBuilder, unused: URLBuilder) {
        url.path("profile/isp")

        requestBuilder.headers.set("X-Accedo-Authorization", client.sessionToken)
        // The signed path mirrors path with a leading slash. No body is set, so null is signed.
        requestBuilder.headers.set(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.GET.name,
                "/profile/isp",
                timestamp,
                null,
                client.sessionToken
            )
        )
        requestBuilder.headers.set("X-Session", client.sessionToken)
        // Sends the same timestamp that was signed above, since both come from the one constructor
        // value.
        requestBuilder.headers.set("X-Request-TimeStamp", timestamp)
    }
}
