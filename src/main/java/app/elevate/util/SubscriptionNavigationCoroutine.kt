package app.elevate.util

import network.NetworkState
import timber.log.Timber
import tv.accedo.elevate.app.ElevateViewModel
import tv.accedo.elevate.domain.model.Media
import tv.accedo.elevate.domain.model.subscription.canPlay

internal suspend fun subscriptionNavigationCoroutine(
    viewModel: ElevateViewModel,
    media: Media,
) {
    // Set exitDialogState to true whatever it held; the loop retries if another writer changes the
    // value between the read and the compare-and-set.
    var oldValue: Boolean
    do {
        oldValue = viewModel.exitDialogState.value
    } while (!viewModel.exitDialogState.compareAndSet(oldValue, true))

    viewModel.activeSubscriptionSource.getActiveSubscription().onSuccess { subscriptionResponse ->
        val activeSubscription = viewModel.packageTypeFlow.value
        // Clear the flag before branching, so every successful lookup resets it, whichever branch
        // runs next.
        do {
            oldValue = viewModel.exitDialogState.value
        } while (!viewModel.exitDialogState.compareAndSet(oldValue, false))

        // The order matters: a playable asset wins, then being offline, then a free tier; only the
        // remaining case raises the ISP activation dialog.
        if (activeSubscription.canPlay(media.asset.premiumContentType)) {
            viewModel.eligibilityChannel.send(EligibilityEvent(media))
        } else if (viewModel.connectivityManager.currentState() is NetworkState.Offline) {
            viewModel.loadSplashData()
        } else if (activeSubscription.isFree()) { // if current subscription is any one of FREE
            viewModel.supercellChannel.send(Unit)
        } else {
            do {
                // This oldValue is a new local of the activation-state type, not the Boolean
                // declared above.
                val oldValue = viewModel.ispActivationState.value
            } while (!viewModel.ispActivationState.compareAndSet(
                    oldValue,
                    oldValue.copy(showIspActivationDialog = true)
                )
            )
        }
    }.onFailure { exception ->
        do {
            // Failure resets the flag the same way, then goes to splash if offline, otherwise to
            // the supercell channel.
            oldValue = viewModel.exitDialogState.value
        } while (!viewModel.exitDialogState.compareAndSet(oldValue, false))
        if (viewModel.connectivityManager.currentState() is NetworkState.Offline) {
            viewModel.loadSplashData()
        } else {
            viewModel.supercellChannel.send(Unit)
        }
        Timber.d("Error: ${exception.message}", exception)
    }
}
