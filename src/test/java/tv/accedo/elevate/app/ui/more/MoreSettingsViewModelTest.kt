/*
 * Follows the settings view model's state through sign-in, a purchase and sign-out, polling with
 * awaitUntil because the model loads in the background and updates without any call from the test.
 */
package tv.accedo.elevate.app.ui.more

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.BackendTest
import tv.accedo.elevate.domain.model.subscription.ActivateSubscriptionRequest
import tv.accedo.elevate.domain.model.subscription.PackageType

@RunWith(RobolectricTestRunner::class)
class MoreSettingsViewModelTest : BackendTest() {
    @Test
    fun settingsShowTheSignedInUserWithTheirPackageAndNoneAfterSignOut() {
        val vm = app.moreSettingsViewModel()
        // Waiting for the loaded configuration, with a threshold of 3, makes sure the empty phone
        // number is read from loaded state and not from the initial one.
        awaitUntil { !vm.loading.value && vm.uiState.value.configuration.searchMinimumLetterThreshold == 3 }
        assertEquals("", vm.uiState.value.phoneNumber)

        signIn()
        // The sign-in's own reload of the package ends before the subscription is bought.
        awaitUntil { vm.uiState.value.phoneNumber == "+971501234567" && !vm.loading.value }
        // Buys the package at the backend directly, with its ordinal as the package code.
        call { app.accountDataSource.setActiveSubscription(ActivateSubscriptionRequest(PackageType.Ultimate.ordinal, "ult-m", "purchase-1")).getOrThrow() }
        MoreSettingsViewModel.reload(vm)
        awaitUntil { vm.uiState.value.phoneNumber == "+971501234567" && vm.uiState.value.packageType == PackageType.Ultimate }

        call { app.accountDataSource.logout() }
        // Logout alone resets both fields; the test calls no reload here.
        awaitUntil { vm.uiState.value.phoneNumber == "" && vm.uiState.value.packageType == PackageType.Free }
    }
}
