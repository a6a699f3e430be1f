package tv.accedo.elevate.domain.model.subscription

import kotlinx.serialization.Serializable

/** Where a subscription was bought or claimed. */
@Serializable
enum class SubscriptionSource { PlayStore, Isp, Voucher, SuperCell }

@Serializable
enum class SubscriptionStatus { Active, Expired }

/**
 * A package the user holds: the package code is the [PackageType] ordinal; dates are epoch
 * milliseconds.
 */
@Serializable
data class Subscription(
    val packageCode: Int,
    val source: SubscriptionSource,
    val priceCharged: Double? = null,
    val currencyCode: String? = null,
    val startDate: Long? = null,
    val endDate: Long? = null,
    val status: SubscriptionStatus = SubscriptionStatus.Active
)
