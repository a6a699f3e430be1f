package tv.accedo.elevate.domain.model.cms

import kotlinx.serialization.Serializable
import tv.accedo.elevate.domain.model.Asset

/**
 * A row of a page: a catalogue query and how its items are drawn. items: the assets loaded for it.
 */
@Serializable
data class Container(
    val id: String = "",
    val title: String = "",
    val query: String = "",
    val isLiveContent: Boolean = false,
    val template: Template = Template(),
    val items: List<Asset> = emptyList(),
) {
    @Serializable
    data class Template(val itemType: ItemType = ItemType.Portrait) {
        companion object {
            /** A grid of items of this type. */
            fun Grid(itemType: ItemType) = Template(itemType)
        }
    }

    @Serializable
    enum class ItemType { Portrait, Wide, Category, ContinueWatching, MovieRecommendations, ShowRecommendations }
}
