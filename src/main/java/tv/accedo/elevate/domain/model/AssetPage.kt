package tv.accedo.elevate.domain.model

import kotlinx.serialization.Serializable

/** One page of a catalogue list, and whether more follow. */
@Serializable
data class AssetPage(
    val items: List<Asset> = emptyList(),
    val totalItems: Int = 0,
    val hasNextPage: Boolean = false,
)
