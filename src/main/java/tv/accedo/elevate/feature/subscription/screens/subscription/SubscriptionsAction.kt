package tv.accedo.elevate.feature.subscription.screens.subscription

import tv.accedo.elevate.domain.model.cms.Option

/** What the plans screen sends: a plan picked, or the purchase of the selected plan. */
sealed interface SubscriptionsAction {
    data class SelectPlan(val option: Option) : SubscriptionsAction

    object Subscribe : SubscriptionsAction
}

/** One-off effects of the plans screen (none are sent yet). */
sealed interface SubscriptionsEffect

/** The package shown as the user's status on the plans screen. */
enum class SubscriptionStatus { Free, Entertainment, Sport, Ultimate }
