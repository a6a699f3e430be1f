package tv.accedo.elevate.domain.model.subscription

import kotlinx.serialization.Serializable

/** Where a subscription was bought or claimed. */
@Serializable
enum class SubscriptionSource { PlayStore, AppStore, Isp, Voucher, SuperCell }
