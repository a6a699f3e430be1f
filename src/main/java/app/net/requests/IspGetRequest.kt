package app.net.requests

import b1.setPath
import hm.RequestSignature
import tv.accedo.elevate.domain.model.common.ApiMethods
import ub.UrlBuilder
import qb.RequestBuilder

/**
 * Signed GET that needs only the session token. No Authorization header is sent.
 */
class IspGetRequest(
    private val requestBuilder: RequestBuilder,
    private val client: ApiClient,
    private val timestamp: String
) : Function2<UrlBuilder, UrlBuilder, Unit> {

    override fun invoke(p1: UrlBuilder, p2: UrlBuilder) {
        p1.setPath("profile/isp")

        requestBuilder.headers.put("X-Accedo-Authorization", client.sessionToken)
        // The signed path mirrors setPath with a leading slash. No body is set, so null is signed.
        requestBuilder.headers.put(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.GET.name,
                "/profile/isp",
                timestamp,
                null,
                client.sessionToken
            )
        )
        requestBuilder.headers.put("X-Session", client.sessionToken)
        requestBuilder.headers.put("X-Request-TimeStamp", timestamp)
    }
}
