/*
 * Prepares a bearer-authenticated GET for one playhead by id. invoke adds the id as the last path
 * part, then signs the GET verb, the full slash-led path including that id, the timestamp, a null
 * body and the session token.
 */
package app.net.requests

import io.ktor.http.path
import hm.RequestSignature
import tv.accedo.elevate.domain.model.common.ApiMethods
import io.ktor.http.URLBuilder
import io.ktor.client.request.HttpRequestBuilder

class PlayheadsRequest(
    private val requestBuilder: HttpRequestBuilder,
    private val playheadId: String,
    private val accessToken: String,
    private val timestamp: String,
    private val client: ApiClient
) : Function2<URLBuilder, URLBuilder, Unit> {

    override fun invoke(url: URLBuilder, unused: URLBuilder) {
        url.path("brightcove/xdr/playheads", playheadId)

        requestBuilder.headers.set("Authorization", "Bearer $accessToken")
        requestBuilder.headers.set("X-Accedo-Authorization", client.sessionToken)
        // The signed path is built by string templating, so for id abc it is
        // /brightcove/xdr/playheads/abc. It must track the path parts set above.
        requestBuilder.headers.set(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.GET.name,
                "/brightcove/xdr/playheads/$playheadId",
                timestamp,
                null,
                client.sessionToken
            )
        )
        requestBuilder.headers.set("X-Session", client.sessionToken)
        requestBuilder.headers.set("X-Request-TimeStamp", timestamp)
    }
}
