package tv.accedo.elevate.domain.model

import kotlinx.serialization.Serializable
import tv.accedo.elevate.domain.model.subscription.PackageType

/**
 * An item of the catalogue: a movie, a show, an episode of a show, a channel or a programme.
 * The episode fields are set for episodes only, the programme fields for programmes only.
 */
@Serializable
data class Asset(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val type: Type = Type.MOVIE,
    val images: List<Image> = emptyList(),
    val premiumContentType: PackageType = PackageType.Free,
    val duration: Long = 0L,
    val showId: String = "",
    val showTitle: String = "",
    val seasonNumber: Int = 0,
    val episodeNumber: Int = 0,
    /** Where playback stopped (ms), for a bookmark. */
    val position: Long = 0L,
    /** A programme's channel, start and end (epoch ms). */
    val channelId: String = "",
    val startTime: Long = 0L,
    val endTime: Long = 0L,
) {
    @Serializable
    enum class Type { MOVIE, SHOW, SERIES, EPISODE, CHANNEL, PROGRAM }
}

@Serializable
data class Image(
    val url: String = "",
    val type: Type = Type.Poster,
) {
    @Serializable
    enum class Type { Poster, Wide, Thumbnail, Logo }
}
