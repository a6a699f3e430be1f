/*
 * Holds the immutable state of the subscription plans screen, which changes through copies. It
 * also defines the analytics event sent when that screen is viewed.
 */
package subscriptions

import tracking.AnalyticsEvent
import tv.accedo.elevate.domain.model.cms.Option
import tv.accedo.elevate.domain.model.cms.SubscriptionOptions
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.feature.subscription.screens.subscription.SubscriptionStatus

/** The plans screen: the plans offered, the one selected, the user's package and their store status. */
data class SubscriptionsUiState(
    val androidSubscriptionPlansScreenV2: SubscriptionOptions = SubscriptionOptions(),
    val selectedPlan: Option? = null,
    val profilePicUrl: String = "",
    val imageResizerUrl: String = "",
    val packageType: PackageType = PackageType.Free,
    val isLoading: Boolean = false,
    val subscriptionStatus: SubscriptionStatus = SubscriptionStatus.Free,
    val isStatusVisible: Boolean = false,
) {
    companion object {
        /**
         * Equal to all the defaults: no plans, nothing selected, the Free package, not loading,
         * and the status row hidden.
         */
        val Initial = SubscriptionsUiState()
    }
}

/**
 * Passes only a name to AnalyticsEvent, so these events carry no attributes.
 */
sealed class SubscriptionsAnalyticsEvent(name: String) : AnalyticsEvent(name) {
    /**
     * Tracked under this fixed name.
     */
    object ScreenViewed : SubscriptionsAnalyticsEvent("subscription_screen_viewed")
}
