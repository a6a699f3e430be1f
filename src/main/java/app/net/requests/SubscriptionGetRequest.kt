/*
 * Prepares a bearer-authenticated GET of svod/subscription with no body. invoke writes the path,
 * then sets the session, bearer, signature and timestamp headers, signing the GET verb, the
 * slash-led path, the timestamp, a null body and the session token.
 */
package app.net.requests

import io.ktor.http.path
import hm.RequestSignature
import tv.accedo.elevate.domain.model.common.ApiMethods
import io.ktor.http.URLBuilder
import io.ktor.client.request.HttpRequestBuilder

class SubscriptionGetRequest(
    private val requestBuilder: HttpRequestBuilder,
    private val client: ApiClient,
    private val accessToken: String,
    private val timestamp: String
) : Function2<URLBuilder, URLBuilder, Unit> {

    override fun invoke(url: URLBuilder, unused: URLBuilder) {
        url.path("svod", "subscription")

        requestBuilder.headers.set("X-Accedo-Authorization", client.sessionToken)
        requestBuilder.headers.set("Authorization", "Bearer $accessToken")
        // "/svod/subscription" mirrors the two path parts. The signed timestamp must equal
        // X-Request-TimeStamp.
        requestBuilder.headers.set(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.GET.name,
                "/svod/subscription",
                timestamp,
                null,
                client.sessionToken
            )
        )
        // Each headers.set replaces any earlier value under that name, so invoking twice leaves
        // one value per header.
        requestBuilder.headers.set("X-Session", client.sessionToken)
        requestBuilder.headers.set("X-Request-TimeStamp", timestamp)
    }
}
