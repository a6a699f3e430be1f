package app.net.requests

import a4.param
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
import yh.JsonBodyBuilder

/**
 * POST whose JSON body is built here from videoId, so there is no null-body branch.
 */
class UsersTokenRequest(
    private val requestBuilder: RequestBuilder,
    private val accessToken: String,
    private val timestamp: String,
    private val videoId: String,
    private val client: ApiClient
) : Function2<UrlBuilder, UrlBuilder, Unit> {

    @OptIn(ExperimentalStdlibApi::class)
    override fun invoke(p1: UrlBuilder, p2: UrlBuilder) {
        p1.setPath("svod", "users/token")

        // This same result object is both set as the body and passed to the signature, so the
        // signed content is what gets sent.
        val result = JsonBodyBuilder().apply {
            param("videoId", videoId)
        }.build()

        // Raw content is sent as it is; any other body goes with its type info
        if ((result as Any) is RawContent) {
            requestBuilder.result = result
            requestBuilder.execute(null)
        } else {
            requestBuilder.result = result
            val type = typeOf<ApiResult>()
            a_2.f(ApiResult::class.java, type.javaType, type, requestBuilder)
        }

        requestBuilder.headers.put("X-Accedo-Authorization", client.sessionToken)
        requestBuilder.headers.put("Authorization", "Bearer $accessToken")
        // "/svod/users/token" mirrors the two setPath parts.
        requestBuilder.headers.put(
            "X-1001-Signature",
            RequestSignature.create(
                ApiMethods.POST.name,
                "/svod/users/token",
                timestamp,
                result,
                client.sessionToken
            )
        )
        requestBuilder.headers.put("X-Session", client.sessionToken)
        requestBuilder.headers.put("X-Request-TimeStamp", timestamp)
    }
}
