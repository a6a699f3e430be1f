package tv.accedo.elevate.domain.model.subscription

import kotlinx.serialization.Serializable

/** A store purchase the backend is asked to turn into the user's subscription. */
@Serializable
data class ActivateSubscriptionRequest(val packageCode: Int, val planId: String = "", val purchaseToken: String = "")

@Serializable
data class SubscriptionResponse(val status: String = "", val subscription: Subscription? = null)

@Serializable
data class ActiveSubscriptionResponse(val subscriptions: List<Subscription> = emptyList())

/** The answer of the activation calls (ISP, SuperCell, safe mode): "ok" when done. */
@Serializable
data class ISPActivationResponse(val status: String = "")

@Serializable
data class ActivateVoucherResponse(val status: String = "", val subscription: Subscription? = null)

/** A token that lets the player fetch one video. */
@Serializable
data class StarzplayContentTokenResponse(val token: String? = null)

@Serializable
enum class EligibilityStatus { ELIGIBLE, NOT_ELIGIBLE, CLAIMED }

/** Whether a SuperCell user may claim a package, which one, or where to sign up instead. */
@Serializable
data class SuperCellStateResponse(
    val status: EligibilityStatus,
    val packageType: PackageType = PackageType.Free,
    val redirectionUrl: String? = null
)

@Serializable
data class SuperCellUserResponse(val superCellData: Data? = null) {
    @Serializable
    data class Data(val username: String? = null)
}
