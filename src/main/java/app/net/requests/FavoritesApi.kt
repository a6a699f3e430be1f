package app.net.requests

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import tv.accedo.elevate.domain.model.common.ApiMethods.DELETE
import tv.accedo.elevate.domain.model.common.ApiMethods.GET
import tv.accedo.elevate.domain.model.common.ApiMethods.POST

/**
 * A profile's favourites on the backend: entries of `assetId` and `addedAt`. Removing needs no
 * user token.
 */
class FavoritesApi(private val client: ApiClient) {

    suspend fun fetch(profileId: String, token: String): List<JsonObject> =
        client.signed(GET, token, null, "profile/favorites", profileId)

    suspend fun add(assetId: String, profileId: String, token: String): Unit =
        client.signed(POST, token, buildJsonObject { put("assetId", assetId) }, "profile/favorites", profileId)

    suspend fun remove(assetId: String, profileId: String): Unit =
        client.signed(DELETE, "", null, "profile/favorites", profileId, assetId)

    /** Same route as [remove]: an asset is in a profile's favourites at most once. */
    suspend fun removeAll(assetId: String, profileId: String): Unit = remove(assetId, profileId)
}
