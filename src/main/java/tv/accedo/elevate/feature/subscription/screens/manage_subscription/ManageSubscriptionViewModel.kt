/*
 * Holds state for the manage-subscription screen. On creation it opens a billing client and asks
 * the active-subscription repository for the user's subscriptions, then publishes the result
 * through a read-only state flow. release() closes the billing connection that was opened at
 * construction.
 */
package tv.accedo.elevate.feature.subscription.screens.manage_subscription

import android.content.Context

import androidx.lifecycle.viewModelScope

import base.BaseViewModel

import billing.BillingClientManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import managesubscription.ManageSubscriptionEffect
import managesubscription.ManageSubscriptionUiState

import repository.ActiveSubscriptionRepository
import repository.BillingRepository

class ManageSubscriptionViewModel(
    private val purchaseRepository: ActiveSubscriptionRepository,
    private val subscriptionRepository: BillingRepository,
    context: Context,
) : BaseViewModel<ManageSubscriptionUiState, Any, ManageSubscriptionEffect>() {
    private val _uiState = MutableStateFlow(ManageSubscriptionUiState())
    /**
     * The manager is built while holding the shared BillingClientManager.lock, so no two view
     * models that use this lock construct their managers at the same time.
     */
    private val billingClient = synchronized(BillingClientManager.lock) { BillingClientManager(context) }
    /**
     * Exposes the mutable flow typed as StateFlow, so outside code can read the state but not set
     * it.
     */
    override val uiState: StateFlow<ManageSubscriptionUiState>
        get() = _uiState

    init {
        // Only a successful result updates the state; on failure the state stays at its initial
        // value, with no subscriptions.
        viewModelScope.launch {
            purchaseRepository
                .getActiveSubscriptions()
                .onSuccess { subscriptionData ->
                    _uiState.update {
                        // copy keeps every other field of the current state and replaces only
                        // subscriptionData.
                        it.copy(subscriptionData = subscriptionData)
                    }
                }
        }
    }

    override fun release() {
        // Ends the connection of the client created in the field initializer above.
        billingClient.endConnection()
    }
}
