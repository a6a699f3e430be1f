/*
 * Prepares a POST to muid/accounts/users that carries no body and no bearer token. invoke writes
 * the path, signs POST with a null body and the session token, and then adds the session,
 * timestamp, platform and mock-version headers.
 */
package app.net.requests

import io.ktor.http.path
import hm.RequestSignature
import tv.accedo.elevate.domain.model.common.ApiMethods
import tv.accedo.elevate.domain.model.muid.Platform
import io.ktor.http.URLBuilder
import io.ktor.client.request.HttpRequestBuilder

/**
 * Headers are built only from the client's session token and the timestamp, so repeated invoke
 * calls give the same headers while the session token is unchanged.
 */
class MuidUserCreateRequest(
    private val requestBuilder: HttpRequestBuilder,
    private val client: ApiClient,
    private val timestamp: String
) : Function2<URLBuilder, URLBuilder, Unit> {

    override fun invoke(url: URLBuilder, unused: URLBuilder) {
        url.path("muid/accounts/users")

        requestBuilder.headers.set("X-Accedo-Authorization", client.sessionToken)
        // A null body is signed. The path and timestamp must match the path value and
        // X-Request-TimeStamp.
        requestBuilder.headers.set(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.POST.name,
                "/muid/accounts/users",
                timestamp,
                null,
                client.sessionToken
            )
        )
        requestBuilder.headers.set("X-Session", client.sessionToken)
        requestBuilder.headers.set("X-Request-TimeStamp", timestamp)
        requestBuilder.headers.set("platform", Platform.ANDROID.name)
        requestBuilder.headers.set("mock-version", "1")
    }
}
