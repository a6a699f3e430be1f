package app.net.requests

import b1.setPath
import hm.RequestSignature
import tv.accedo.elevate.domain.model.common.ApiMethods
import ub.UrlBuilder
import qb.RequestBuilder

/**
 * Signed GET with a bearer token and no body.
 */
class SafeModeGetRequest (
    private val requestBuilder: RequestBuilder,
    private val client: ApiClient,
    private val accessToken: String,
    private val timestamp: String
) : Function2<UrlBuilder, UrlBuilder, Unit> {

    override fun invoke(p1: UrlBuilder, p2: UrlBuilder) {
        // The signed path below joins these parts as "/profile/users/settings/safeMode".
        p1.setPath("profile/users", "settings/safeMode")

        requestBuilder.headers.put("X-Accedo-Authorization", client.sessionToken)
        requestBuilder.headers.put("Authorization", "Bearer $accessToken")
        // A null body is signed, and the timestamp must match X-Request-TimeStamp.
        requestBuilder.headers.put(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.GET.name,
                "/profile/users/settings/safeMode",
                timestamp,
                null,
                client.sessionToken
            )
        )
        requestBuilder.headers.put("X-Session", client.sessionToken)
        requestBuilder.headers.put("X-Request-TimeStamp", timestamp)
    }
}
