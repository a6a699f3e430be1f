package app.net.requests

import af.EmptyRequestBody
import androidx.fragment.app.a_2
import b1.setPath
import hm.RequestSignature
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import tv.accedo.elevate.domain.model.common.ApiMethods
import tv.accedo.elevate.domain.model.muid.Platform
import ub.UrlBuilder
import vb.RawContent
import qb.RequestBuilder
import yh.ApiResult

/**
 * Signed DELETE to muid/accounts/users. It may carry a body, which is also covered by the
 * signature.
 */
class MuidUserDeleteRequest(
    private val requestBuilder: RequestBuilder,
    private val accessToken: String,
    private val timestamp: String,
    private val apiResult: ApiResult?,
    private val client: ApiClient
) : Function2<UrlBuilder, UrlBuilder, Unit> {

    @OptIn(ExperimentalStdlibApi::class)
    override fun invoke(p1: UrlBuilder, p2: UrlBuilder) {
        p1.setPath("muid/accounts/users")

        // Raw content is sent as it is; any other body goes with its type info
        if (apiResult == null) {
            // With no body, EmptyRequestBody is sent while the signature is computed over null.
            requestBuilder.result = EmptyRequestBody
            val type = typeOf<ApiResult>()
            a_2.f(ApiResult::class.java, type.javaType, type, requestBuilder)
        } else {
            // Widening to Any lets the RawContent check be written against a value typed
            // ApiResult.
            if ((apiResult as Any) is RawContent) {
                requestBuilder.result = apiResult
                requestBuilder.execute(null)
            } else {
                requestBuilder.result = apiResult
                val type = typeOf<ApiResult>()
                a_2.f(ApiResult::class.java, type.javaType, type, requestBuilder)
            }
        }

        requestBuilder.headers.put("X-Accedo-Authorization", client.sessionToken)
        requestBuilder.headers.put("Authorization", "Bearer $accessToken")
        // The signed path must equal the setPath value with a leading slash, and the same
        // timestamp goes into X-Request-TimeStamp.
        requestBuilder.headers.put(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.DELETE.name,
                "/muid/accounts/users",
                timestamp,
                apiResult,
                client.sessionToken
            )
        )
        requestBuilder.headers.put("X-Session", client.sessionToken)
        requestBuilder.headers.put("X-Request-TimeStamp", timestamp)
        requestBuilder.headers.put("platform", Platform.ANDROID.name)
        requestBuilder.headers.put("mock-version", "1")
    }
}
