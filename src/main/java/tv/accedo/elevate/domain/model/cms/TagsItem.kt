/*
 * Serializable tag that pairs a nullable icon id with a nullable title, and gives neither a
 * default.
 */
package tv.accedo.elevate.domain.model.cms

@kotlinx.serialization.Serializable
data class TagsItem(
    val iconId: String?,
    val title: String?,
)
