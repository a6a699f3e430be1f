/*
 * Builds a Cast MediaMetadata from a Media. EpisodeMedia becomes a TV-show entry with series
 * title, season and episode numbers, and a subtitle from SubtitleProvider. Any other Media becomes
 * a movie entry whose subtitle is the asset description. The best poster image is attached only
 * when its URL is non-empty.
 */
package app.player.ui

import android.net.Uri
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import formatting.SubtitleProvider
import images.getBestImage
import tv.accedo.elevate.domain.model.EpisodeMedia
import tv.accedo.elevate.domain.model.Image
import tv.accedo.elevate.domain.model.Media

fun Media.toCastMetadata(subtitleProvider: SubtitleProvider): MediaMetadata {
    val isEpisode = this is EpisodeMedia
    val mediaInfoType = if (isEpisode) MediaMetadata.MEDIA_TYPE_TV_SHOW else MediaMetadata.MEDIA_TYPE_MOVIE
    return MediaMetadata(mediaInfoType).apply {
        if (isEpisode) {
            // A Boolean local does not smart-cast this, so the explicit cast exposes the episode
            // asset's show, season and episode fields.
            this@toCastMetadata as EpisodeMedia
            putString(MediaMetadata.KEY_SERIES_TITLE, asset.showTitle)
            putInt(MediaMetadata.KEY_SEASON_NUMBER, asset.seasonNumber)
            putInt(MediaMetadata.KEY_EPISODE_NUMBER, asset.episodeNumber)
            putString(MediaMetadata.KEY_TITLE, asset.title)
            putString(MediaMetadata.KEY_SUBTITLE, subtitleProvider.subtitleFor(asset))
        } else {
            putString(MediaMetadata.KEY_TITLE, asset.title)
            putString(MediaMetadata.KEY_SUBTITLE, asset.description)
        }
        val url = asset.images.getBestImage(Image.Type.Poster).url
        // An empty URL adds no image, which leaves the metadata without artwork rather than
        // holding an unparsable Uri.
        if (url.isNotEmpty()) addImage(WebImage(Uri.parse(url)))
    }
}
