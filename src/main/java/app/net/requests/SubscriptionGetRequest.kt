package app.net.requests

import b1.setPath
import hm.RequestSignature
import tv.accedo.elevate.domain.model.common.ApiMethods
import ub.UrlBuilder
import qb.RequestBuilder

/**
 * Signed GET with no body, so the signature is computed over null.
 */
class SubscriptionGetRequest(
    private val requestBuilder: RequestBuilder,
    private val client: ApiClient,
    private val accessToken: String,
    private val timestamp: String
) : Function2<UrlBuilder, UrlBuilder, Unit> {

    override fun invoke(p1: UrlBuilder, p2: UrlBuilder) {
        p1.setPath("svod", "subscription")

        requestBuilder.headers.put("X-Accedo-Authorization", client.sessionToken)
        requestBuilder.headers.put("Authorization", "Bearer $accessToken")
        // "/svod/subscription" mirrors the two setPath parts. The signed timestamp must equal
        // X-Request-TimeStamp.
        requestBuilder.headers.put(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.GET.name,
                "/svod/subscription",
                timestamp,
                null,
                client.sessionToken
            )
        )
        requestBuilder.headers.put("X-Session", client.sessionToken)
        requestBuilder.headers.put("X-Request-TimeStamp", timestamp)
    }
}
