package repository

import tv.accedo.elevate.domain.model.subscription.ActiveSubscriptionResponse

/** The user's active subscriptions, from the backend. */
interface ActiveSubscriptionRepository {
    suspend fun getActiveSubscriptions(): Result<ActiveSubscriptionResponse>
}

// Held by the subscription view models, which call none of their members yet.
interface BillingRepository

interface SubscriptionRepository

interface PurchaseFlowRepository
