package app.net.requests

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.AssetPage

/**
 * The backend's catalogue: a page row's assets (its query, e.g. `type=MOVIE&package=Free`), one asset,
 * and search by kind (movies, shows, series). Pages start at 1.
 */
class CatalogueApi(private val client: ApiClient) {
    suspend fun assets(query: String, page: Int = 1, pageSize: Int = PAGE_SIZE): AssetPage =
        client.http.get("catalogue/assets?$query") {
            parameter("page", page)
            parameter("pageSize", pageSize)
        }.body()

    suspend fun asset(id: String): Asset = client.http.get("catalogue/assets/$id").body()

    suspend fun search(kind: String, term: String, page: Int, language: String): AssetPage =
        client.http.get("catalogue/search/$kind") {
            parameter("term", term)
            parameter("page", page)
            parameter("pageSize", PAGE_SIZE)
            parameter("language", language)
        }.body()

    companion object {
        const val PAGE_SIZE = 20
    }
}
