package tv.accedo.elevate.domain.model.cms

import kotlinx.serialization.Serializable

/**
 * A row of a page: a catalogue query and how its items are drawn.
 */
@Serializable
data class Container(
    val id: String = "",
    val title: String = "",
    val query: String = "",
    val isLiveContent: Boolean = false,
    val template: Template = Template(),
) {
    @Serializable
    data class Template(val itemType: ItemType = ItemType.Portrait)

    @Serializable
    enum class ItemType { Portrait, Wide, Category, ContinueWatching, MovieRecommendations, ShowRecommendations }
}
