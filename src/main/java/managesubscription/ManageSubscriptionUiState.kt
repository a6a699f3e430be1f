package managesubscription

import tv.accedo.elevate.domain.model.subscription.ActiveSubscriptionResponse

/** The manage page: the user's active subscriptions. */
data class ManageSubscriptionUiState(val subscriptionData: ActiveSubscriptionResponse = ActiveSubscriptionResponse())

/** One-off effects of the manage page (none are sent yet). */
sealed interface ManageSubscriptionEffect
