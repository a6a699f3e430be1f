package app.net.requests

import b1.setPath
import hm.RequestSignature
import tv.accedo.elevate.domain.model.common.ApiMethods
import ub.UrlBuilder
import qb.RequestBuilder

/**
 * Signed GET for a single playhead with no body.
 */
class PlayheadsRequest(
    private val requestBuilder: RequestBuilder,
    private val playheadId: String,
    private val accessToken: String,
    private val timestamp: String,
    private val client: ApiClient
) : Function2<UrlBuilder, UrlBuilder, Unit> {

    override fun invoke(p1: UrlBuilder, p2: UrlBuilder) {
        p1.setPath("brightcove/xdr/playheads", playheadId)

        requestBuilder.headers.put("Authorization", "Bearer $accessToken")
        requestBuilder.headers.put("X-Accedo-Authorization", client.sessionToken)
        // playheadId appears in both the URL and the signed path, e.g. "abc" gives
        // "/brightcove/xdr/playheads/abc". Both must stay identical.
        requestBuilder.headers.put(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.GET.name,
                "/brightcove/xdr/playheads/$playheadId",
                timestamp,
                null,
                client.sessionToken
            )
        )
        requestBuilder.headers.put("X-Session", client.sessionToken)
        requestBuilder.headers.put("X-Request-TimeStamp", timestamp)
    }
}
