/*
 * Decides what happens after the user asks to play media, based on the active subscription. The
 * exit dialog flag is raised while the subscription is fetched and cleared on both success and
 * failure. After that, exactly one outcome follows: an eligibility signal, a splash data reload, a
 * supercell signal, or a generic ISP activation. Every flag update uses a compare-and-set retry
 * loop on the view model's state flows. Failures are logged after they are handled.
 */
package app.elevate.util

import connectivity.ConnectionStatus
import timber.log.Timber
import tv.accedo.elevate.app.ElevateViewModel
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.subscription.canPlay

internal suspend fun subscriptionNavigationCoroutine(
    viewModel: ElevateViewModel,
    media: Media,
) {
    // Set the exit dialog flag to true whatever it held; the loop retries if another writer changes the
    // value between the read and the compare-and-set.
    var oldValue: Boolean
    do {
        oldValue = viewModel._exitDialogFlow.value
    } while (!viewModel._exitDialogFlow.compareAndSet(oldValue, true))

    // Both branches clear the exit dialog flag first, so it is already down before any signal or
    // reload happens.
    viewModel.activeSubscriptionSource.fetch().onSuccess { activeSubscription ->
        do {
            oldValue = viewModel._exitDialogFlow.value
        } while (!viewModel._exitDialogFlow.compareAndSet(oldValue, false))

        // Playability is checked before connectivity, so a subscription that can play the asset
        // sends eligibility even while offline.
        if (activeSubscription.canPlay(media.asset.premiumContentType)) {
            viewModel._eligibilityFlow.send(true)
        } else if (viewModel.connectivityManager.currentStatus() == ConnectionStatus.Unavailable) {
            viewModel.loadSplashData()
        } else if (activeSubscription.isFree()) { // if current subscription is any one of FREE
            viewModel._supercellFlow.send(true)
        } else {
            // The loop's local oldValue shadows the Boolean one. copy changes only
            // isGenericActivation and keeps the rest of the activation state.
            do {
                val oldValue = viewModel._ispActivationStateFlow.value
            } while (!viewModel._ispActivationStateFlow.compareAndSet(
                    oldValue,
                    oldValue.copy(isGenericActivation = true)
                )
            )
        }
    }.onFailure { exception ->
        do {
            oldValue = viewModel._exitDialogFlow.value
        } while (!viewModel._exitDialogFlow.compareAndSet(oldValue, false))
        // On failure no subscription is known, so connectivity alone picks between reloading
        // splash data and the supercell signal.
        if (viewModel.connectivityManager.currentStatus() == ConnectionStatus.Unavailable) {
            viewModel.loadSplashData()
        } else {
            viewModel._supercellFlow.send(true)
        }
        // The error is logged at debug level only after the fallback has run.
        Timber.d("Error: ${exception.message}", exception)
    }
}
