/*
 * Prepares a bearer-authenticated GET of the safe-mode setting with no body. invoke writes two
 * path parts, then signs GET, their slash-joined form, the timestamp, null and the session token,
 * and repeats the token and timestamp as headers.
 */
package app.net.requests

import io.ktor.http.path
import hm.RequestSignature
import tv.accedo.elevate.domain.model.common.ApiMethods
import io.ktor.http.URLBuilder
import io.ktor.client.request.HttpRequestBuilder

class SafeModeGetRequest (
    private val requestBuilder: HttpRequestBuilder,
    private val client: ApiClient,
    private val accessToken: String,
    private val timestamp: String
) : Function2<URLBuilder, URLBuilder, Unit> {

    override fun invoke(url: URLBuilder, unused: URLBuilder) {
        url.path("profile/users", "settings/safeMode")

        requestBuilder.headers.set("X-Accedo-Authorization", client.sessionToken)
        requestBuilder.headers.set("Authorization", "Bearer $accessToken")
        // profile/users and settings/safeMode joined with a slash give
        // /profile/users/settings/safeMode, so a change to either part must also be made here.
        requestBuilder.headers.set(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.GET.name,
                "/profile/users/settings/safeMode",
                timestamp,
                null,
                client.sessionToken
            )
        )
        requestBuilder.headers.set("X-Session", client.sessionToken)
        requestBuilder.headers.set("X-Request-TimeStamp", timestamp)
    }
}
