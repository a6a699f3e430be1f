package formatting

import tv.accedo.elevate.domain.model.Asset

/** The line under an episode's title, e.g. "S1 E2". */
open class SubtitleProvider {
    open fun subtitleFor(asset: Asset): String = "S${asset.seasonNumber} E${asset.episodeNumber}"
}
