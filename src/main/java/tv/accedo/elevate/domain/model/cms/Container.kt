/*
 * Describes one row of a page as decoded from the CMS: its query, whether it is live, the assets
 * loaded for it, and a Template that pairs a layout, carousel or grid, with the kind of card each
 * item is drawn as. Template and ItemType are sealed and serializable, so in JSON each subclass is
 * chosen by its SerialName. A row that gives no template decodes as a portrait carousel.
 */
package tv.accedo.elevate.domain.model.cms

import kotlinx.serialization.SerialName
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
    val template: Template = Template.Carousel(),
    val items: List<Asset> = emptyList(),
) {
    /**
     * Each layout carries its own itemType, which defaults to Portrait, so a layout can be given
     * without naming a card kind.
     */
    @Serializable
    sealed class Template {
        abstract val itemType: ItemType

        @Serializable
        @SerialName("carousel")
        data class Carousel(override val itemType: ItemType = ItemType.Portrait) : Template()

        @Serializable
        @SerialName("grid")
        data class Grid(override val itemType: ItemType = ItemType.Portrait) : Template()
    }

    /**
     * Card kinds are objects, so every row of one kind shares a single instance, which can be
     * matched exhaustively in a when.
     */
    @Serializable
    sealed class ItemType {
        @Serializable @SerialName("portrait") object Portrait : ItemType()
        @Serializable @SerialName("wide") object Wide : ItemType()
        @Serializable @SerialName("category") object Category : ItemType()
        @Serializable @SerialName("continueWatching") object ContinueWatching : ItemType()
        @Serializable @SerialName("movieRecommendations") object MovieRecommendations : ItemType()
        @Serializable @SerialName("showRecommendations") object ShowRecommendations : ItemType()
    }
}
