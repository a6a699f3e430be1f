package app.net.requests

import af.EmptyRequestBody
import androidx.fragment.app.a_2
import b1.setPath
import hm.RequestSignature
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import tv.accedo.elevate.domain.model.common.ApiMethods
import ub.UrlBuilder
import vb.RawContent
import qb.RequestBuilder
import yh.ApiResult

/**
 * Signed POST to ac/sms/send. The bearer token here is optional.
 */
class SmsSendRequest(
    private val requestBuilder: RequestBuilder,
    private val accessToken: String,
    private val timestamp: String,
    private val apiResult: ApiResult?,
    private val client: ApiClient
) : Function2<UrlBuilder, UrlBuilder, Unit> {

    @OptIn(ExperimentalStdlibApi::class)
    override fun invoke(p1: UrlBuilder, p2: UrlBuilder) {
        p1.setPath("ac", "sms/send")

        // Raw content is sent as it is; any other body goes with its type info
        if (apiResult == null) {
            // A null body is sent as EmptyRequestBody, but the signature is computed over null.
            requestBuilder.result = EmptyRequestBody
            val type = typeOf<ApiResult>()
            a_2.f(ApiResult::class.java, type.javaType, type, requestBuilder)
        } else {
            if ((apiResult as Any) is RawContent) {
                requestBuilder.result = apiResult
                requestBuilder.execute(null)
            } else {
                requestBuilder.result = apiResult
                val type = typeOf<ApiResult>()
                a_2.f(ApiResult::class.java, type.javaType, type, requestBuilder)
            }
        }

        // An empty token leaves out Authorization entirely instead of sending "Bearer ".
        if (accessToken.isNotEmpty()) {
            requestBuilder.headers.put(
                "Authorization",
                "Bearer $accessToken"
            )
        }
        requestBuilder.headers.put("X-Accedo-Authorization", client.sessionToken)
        // "/ac/sms/send" is the two setPath parts joined with slashes, so keep them in step. The
        // timestamp must match X-Request-TimeStamp.
        requestBuilder.headers.put(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.POST.name,
                "/ac/sms/send",
                timestamp,
                apiResult,
                client.sessionToken
            )
        )
        requestBuilder.headers.put("X-Session", client.sessionToken)
        requestBuilder.headers.put("X-Request-TimeStamp", timestamp)
    }
}
