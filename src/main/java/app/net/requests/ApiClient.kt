package app.net.requests

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import tv.accedo.elevate.domain.model.common.ApiMethods

/**
 * The HTTP client of the service's backend and the session token its requests carry and sign.
 * Requests go to [baseUrl], read on every call; an answer other than 2xx throws.
 */
class ApiClient(val sessionToken: String = UUID.randomUUID().toString()) {

    val http = HttpClient(CIO) {
        expectSuccess = true
        install(ContentNegotiation) { json(json) }
        defaultRequest {
            url(baseUrl)
            contentType(ContentType.Application.Json)
        }
    }

    fun timestamp(): String = System.currentTimeMillis().toString()

    /**
     * Sends [method] with the url block of a request class, which gets this call's request builder
     * and must sign the same verb.
     */
    suspend inline fun <reified T> send(
        method: ApiMethods,
        crossinline request: (HttpRequestBuilder) -> (URLBuilder, URLBuilder) -> Unit
    ): T = http.request {
        this.method = HttpMethod.parse(method.name)
        url(request(this))
    }.body()

    /** A signed call to a route that has no request class of its own. */
    suspend inline fun <reified T> signed(method: ApiMethods, accessToken: String, body: JsonObject?, vararg path: String): T =
        send(method) { SignedRequest(it, this, accessToken, timestamp(), method, body, *path) }

    companion object {
        val json = Json { ignoreUnknownKeys = true }

        /** The backend's address: the `backend.url` system property, else the stub backend's default on this machine. */
        @Volatile
        var baseUrl: String = System.getProperty("backend.url") ?: "http://127.0.0.1:8480"

        val shared: ApiClient by lazy { ApiClient() }

        inline fun <reified T> bodyOf(value: T): JsonObject = json.encodeToJsonElement(value).jsonObject
    }
}
