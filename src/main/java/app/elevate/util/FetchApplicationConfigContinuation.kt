package app.elevate.util

import tv.accedo.elevate.app.ElevateViewModel

/**
 * Suspending wrapper that only delegates to loadAppConfiguration on the receiver.
 */
internal suspend fun ElevateViewModel.fetchApplicationConfigContinuation() {
    loadAppConfiguration()
}
