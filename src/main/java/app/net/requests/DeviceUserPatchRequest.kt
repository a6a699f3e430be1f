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
 * Signed request to accounts/users/device. Unlike the muid calls, the verb that gets signed comes
 * from the caller.
 */
class DeviceUserPatchRequest(
    private val requestBuilder: RequestBuilder,
    private val apiResult: ApiResult?,
    private val client: ApiClient,
    private val accessToken: String,
    private val method: ApiMethods,
    private val timestamp: String
) : Function2<UrlBuilder, UrlBuilder, Unit> {

    @OptIn(ExperimentalStdlibApi::class)
    override fun invoke(p1: UrlBuilder, p2: UrlBuilder) {
        // The signed path "/accounts/users/device" mirrors this path, so change both together.
        p1.setPath("accounts/users/device")

        // Raw content is sent as it is; any other body goes with its type info
        if (apiResult == null) {
            // A null body goes out as EmptyRequestBody while the signature is computed over null.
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

        requestBuilder.headers.put("X-Accedo-Authorization", client.sessionToken)
        requestBuilder.headers.put("platform", Platform.ANDROID.name)
        requestBuilder.headers.put("Authorization", "Bearer $accessToken")
        // The signature uses method.name. That method must match the verb this request is actually
        // sent with, or the two disagree.
        requestBuilder.headers.put(
            "X-1001-Signature",
            RequestSignature.create(
                method.name,
                "/accounts/users/device",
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
