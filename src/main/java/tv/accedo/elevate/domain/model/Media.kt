package tv.accedo.elevate.domain.model

/**
 * What the player is handed: the asset to play. An episode of a show is an [EpisodeMedia].
 */
open class Media(val asset: Asset, val next: Media? = null) {
    /** Whether another media (the next episode) follows this one. */
    fun hasNext() = next != null

    override fun equals(other: Any?) = other is Media && other.javaClass == javaClass && other.asset == asset
    override fun hashCode() = asset.hashCode()
    override fun toString() = "${javaClass.simpleName}(${asset.id})"
}

class EpisodeMedia(asset: Asset, next: Media? = null) : Media(asset, next)
