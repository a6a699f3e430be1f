// Stand-in for the Play Billing client (no store can be reached here): every purchase answers unpaid.
package billing

import android.content.Context
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** A purchase's outcome as the store reports it. */
data class PurchaseUpdate(val productId: String, val paid: Boolean)

/** The store's connection: purchases are launched here and their outcomes come in [purchaseUpdates]. */
class BillingClientManager(context: Context) {
    private val updates = MutableSharedFlow<PurchaseUpdate>(extraBufferCapacity = 8)
    val purchaseUpdates: SharedFlow<PurchaseUpdate> = updates

    fun launchPurchase(productId: String) {
        updates.tryEmit(PurchaseUpdate(productId, paid = false))
    }

    fun endConnection() {}

    companion object {
        val lock = Any()
    }
}
