/*
 * Builds the subscription view models with their saved-state arguments and checks the plans they
 * offer, the plan selected by default, the status after a purchase and the list of active
 * subscriptions. The SuperCell arguments decide between the regular plans and a single free offer.
 * Purchases go through BillingClientManager, which here emits paid = false for every product.
 */
package tv.accedo.elevate.feature.subscription

import androidx.lifecycle.SavedStateHandle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendTest
import tv.accedo.elevate.domain.model.subscription.ActivateSubscriptionRequest
import tv.accedo.elevate.domain.model.subscription.EligibilityStatus
import tv.accedo.elevate.domain.model.subscription.PackageType
import tv.accedo.elevate.feature.subscription.screens.subscription.SubscriptionStatus
import tv.accedo.elevate.feature.subscription.screens.subscription.SubscriptionsAction

@RunWith(RobolectricTestRunner::class)
class SubscriptionsViewModelTest : BackendTest() {
    /**
     * With the default empty strings and Free, no SuperCell offer applies, so the regular plans
     * are shown.
     */
    private fun subscriptions(userName: String = "", userState: String = "", type: PackageType = PackageType.Free) =
        app.subscriptionsViewModel(SavedStateHandle(mapOf("superCellUserName" to userName, "superCellUserState" to userState, "superCellPackageType" to type)))

    @Test
    fun plansLoadWithTheDefaultPlanSelectedAndBillingAnswersUnpaid() {
        signIn()
        val vm = subscriptions()
        // The !! operators fail the test when the plans screen has no options.
        val options = vm.uiState.value.androidSubscriptionPlansScreenV2.subscriptionOptions!!.options!!
        assertEquals(listOf("entertainment-monthly", "ultimate-monthly"), options.map { it.id })
        // The Ultimate plan is selected by default even though it is listed second.
        assertEquals("ultimate-monthly", vm.uiState.value.selectedPlan?.id)

        vm.processEvent(SubscriptionsAction.Subscribe)
        awaitUntil { vm.uiState.value.isStatusVisible }
        // Billing answers unpaid, so the status shown is Free.
        assertEquals(SubscriptionStatus.Free, vm.uiState.value.subscriptionStatus)
        // No subscription may reach the backend from an unpaid purchase.
        assertTrue(call { app.accountDataSource.getActiveSubscriptions() }.getOrThrow().subscriptions.isEmpty())
    }

    @Test
    fun aSuperCellEligibleUserIsOfferedTheirPackageFree() {
        // No sign-in is needed here, because the offer comes from the saved-state arguments alone;
        // the status is passed as the enum's name string.
        val vm = subscriptions("player1001", EligibilityStatus.ELIGIBLE.name, PackageType.Ultimate)
        val plans = vm.uiState.value.androidSubscriptionPlansScreenV2.subscriptionOptions!!
        val option = plans.options!!.single()
        assertEquals("super_cell", plans.storeId)
        assertEquals("ultimatePackage", option.subscriptionId)
        assertEquals(0.0, option.price?.after?.amount)
        // The only option is the free SuperCell plan, priced 0.0, and it is preselected.
        assertEquals(option, vm.uiState.value.selectedPlan)

        // Once the offer has been claimed, the two regular plans return.
        assertEquals(2, subscriptions("player1001", EligibilityStatus.CLAIMED.name, PackageType.Ultimate)
            .uiState.value.androidSubscriptionPlansScreenV2.subscriptionOptions!!.options!!.size)
    }

    @Test
    fun manageSubscriptionListsTheActiveSubscription() {
        signIn()
        call { app.accountDataSource.setActiveSubscription(ActivateSubscriptionRequest(PackageType.Entertainment.ordinal, "ent-m", "purchase-1")).getOrThrow() }
        val vm = app.manageSubscriptionViewModel()
        awaitUntil { vm.uiState.value.subscriptionData.subscriptions.isNotEmpty() }
        // The manage screen reports the package bought at the backend, with Entertainment's
        // ordinal as its code.
        assertEquals(PackageType.Entertainment.ordinal, vm.uiState.value.subscriptionData.subscriptions.single().packageCode)
    }
}
