/*
 * Feeds the player from the backend. The content token comes from the subscription data source.
 * The playhead is read from the user's bookmarks and saved through the account API with a Firebase
 * token. Bookmark reads and saves both use the signed-in Firebase user's uid as the profile id.
 */
package usecaseimpl

import app.net.requests.AccountApi
import ck.AccountDataSource
import ck.SubscriptionDataSource
import service.login.firebase.FirebaseManager
import tv.accedo.elevate.feature.player.brightcove.PlayerDataSource

/**
 * The player's content tokens and playheads from the backend; playheads are the signed-in user's
 * bookmarks.
 */
class BackendPlayerDataSource(
    private val account: AccountDataSource,
    private val subscriptions: SubscriptionDataSource,
    private val accountApi: AccountApi,
    private val firebaseManager: FirebaseManager,
) : PlayerDataSource {
    /**
     * Read on each call, so a sign-in or sign-out between calls changes the profile used. With no
     * user signed in, the id is empty.
     */
    private fun profileId() = firebaseManager.getUserInfo()?.uid ?: ""

    override suspend fun getContentToken(assetId: String) = subscriptions.getBrightCoveAuthContentToken(assetId)

    /**
     * A bookmark missing for the asset gives 0, the start. A failed fetch stays a failure, which
     * the view model's load also turns into 0.
     */
    override suspend fun getPlayhead(assetId: String): Result<Long> =
        account.fetchBookmarks(profileId()).map { bookmarks -> bookmarks.firstOrNull { it.id == assetId }?.position ?: 0L }

    override suspend fun savePlayhead(assetId: String, position: Long): Result<Unit> = runCatching {
        // getOrThrow lets a failed token fetch fail the whole Result through runCatching. A null
        // token is sent as an empty string.
        val token = account.getFirebaseToken().getOrThrow().token.orEmpty()
        accountApi.savePlayhead(profileId(), assetId, position, token)
    }
}
