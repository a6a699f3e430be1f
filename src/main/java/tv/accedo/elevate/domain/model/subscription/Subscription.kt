package tv.accedo.elevate.domain.model.subscription

import kotlinx.serialization.Serializable

/**
 * A subscription the user holds. packageCode: the PackageType ordinal; dates: epoch milliseconds.
 */
@Serializable
data class Subscription(
    val packageCode: Int = 0,
    val source: SubscriptionSource = SubscriptionSource.PlayStore,
    val priceCharged: Double? = null,
    val currencyCode: String? = null,
    val startDate: Long? = null,
    val endDate: Long? = null,
    val status: SubscriptionStatus = SubscriptionStatus.Active,
)
