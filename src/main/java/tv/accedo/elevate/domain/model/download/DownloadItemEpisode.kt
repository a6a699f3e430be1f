/*
 * Describes one episode as a DownloadItem, pairing its progress, state, byte count and path with
 * the parent show's metadata and its season and episode numbers.
 */
package tv.accedo.elevate.domain.model.download

/**
 * Unlike DownloadContent, this has no defaults, so every field must be given.
 */
data class DownloadItemEpisode(
    override val id: String,
    override val title: String,
    override val description: String,
    override val imageUrl: String,
    override val duration: Long,
    override val progress: Float,
    override val state: DownloadState,
    override val downloadBytes: Long,
    override val downloadPath: String,

    // show/parent item
    val showId: String,
    val showTitle: String,
    val showDescription: String,
    val showImageUrl: String,

    val seasonNumber: Int,
    val episodeNumber: Int
) : DownloadItem
