/*
 * Holds the metadata of one downloadable item. Only id, title, description, imageUrl and duration
 * must be given; the show fields and the season and episode numbers have defaults.
 */
package tv.accedo.elevate.domain.model.download

import kotlinx.serialization.Serializable

/**
 * Lets instances be encoded and decoded, and properties with defaults may be left out of the
 * input.
 */
@Serializable
data class DownloadContent(
    val id: String,
    val title: String,
    val description: String,
    val imageUrl: String,

    // show/parent item
    val showId: String = "",
    val showTitle: String = "",
    val showDescription: String = "",
    val showImageUrl: String = "",

    val seasonNumber: Int = 0,
    val episodeNumber: Int = 0,
    val duration: Long
)
