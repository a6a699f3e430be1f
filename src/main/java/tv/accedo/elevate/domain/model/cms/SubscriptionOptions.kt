/*
 * Serializable subscription screen model whose buttons, header, plans and global features are all
 * optional and default to null when absent.
 */
package tv.accedo.elevate.domain.model.cms

@kotlinx.serialization.Serializable
data class SubscriptionOptions(
    val actionButton: ActionButton? = null,
    val closeButton: CloseButton? = null,
    val header: Header? = null,
    val subscriptionOptions: Plans? = null,
    val globalFeatures: GlobalFeature? = null,
)
