package om

import app.net.requests.ApiClient
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import pm.UserInfo
import tv.accedo.elevate.domain.model.Asset
import tv.accedo.elevate.domain.model.AuthState

/** A backend asset (a bookmark carries its position too) to the domain's. */
class AssetToDomainMapper {
    fun map(remote: JsonObject): Asset = ApiClient.json.decodeFromJsonElement(Asset.serializer(), remote)
}

/** A favourites entry, which names only its asset. */
class FavoriteToDomainMapper {
    fun map(remote: JsonObject): Asset = Asset(id = remote["assetId"]?.jsonPrimitive?.content ?: "")
}

/** The signed-in Firebase user, or none, to the app's auth state. */
class UserToDomainMapper {
    fun map(user: UserInfo?): AuthState =
        if (user == null) AuthState.Anonymous else AuthState.LoggedIn(user.uid, user.phoneNumber, user.email)
}
