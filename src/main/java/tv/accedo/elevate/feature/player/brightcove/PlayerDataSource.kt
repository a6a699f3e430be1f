package tv.accedo.elevate.feature.player.brightcove

/** The backend calls the player makes: the content token of an asset and its saved playhead (ms). */
interface PlayerDataSource {
    suspend fun getContentToken(assetId: String): Result<String>

    suspend fun getPlayhead(assetId: String): Result<Long>

    suspend fun savePlayhead(assetId: String, position: Long): Result<Unit>
}
