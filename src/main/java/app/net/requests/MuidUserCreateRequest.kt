package app.net.requests

import b1.setPath
import hm.RequestSignature
import tv.accedo.elevate.domain.model.common.ApiMethods
import tv.accedo.elevate.domain.model.muid.Platform
import ub.UrlBuilder
import qb.RequestBuilder

/**
 * Signed POST that takes no access token and sets no body, so no Authorization header is sent.
 */
class MuidUserCreateRequest(
    private val requestBuilder: RequestBuilder,
    private val client: ApiClient,
    private val timestamp: String
) : Function2<UrlBuilder, UrlBuilder, Unit> {

    override fun invoke(p1: UrlBuilder, p2: UrlBuilder) {
        p1.setPath("muid/accounts/users")

        requestBuilder.headers.put("X-Accedo-Authorization", client.sessionToken)
        // A null body is signed. The path and timestamp must match the setPath value and
        // X-Request-TimeStamp.
        requestBuilder.headers.put(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.POST.name,
                "/muid/accounts/users",
                timestamp,
                null,
                client.sessionToken
            )
        )
        requestBuilder.headers.put("X-Session", client.sessionToken)
        requestBuilder.headers.put("X-Request-TimeStamp", timestamp)
        requestBuilder.headers.put("platform", Platform.ANDROID.name)
        requestBuilder.headers.put("mock-version", "1")
    }
}
