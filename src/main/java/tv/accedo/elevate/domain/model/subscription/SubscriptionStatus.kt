package tv.accedo.elevate.domain.model.subscription

import kotlinx.serialization.Serializable

/** Active renews at its end date; the others end then. */
@Serializable
enum class SubscriptionStatus { Active, Cancelled, Expired }
