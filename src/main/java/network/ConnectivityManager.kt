/*
 * Reports the device's connectivity as a ConnectionStatus, either once or as a flow of changes,
 * and tells whether the active network carries VPN traffic. Both classes look up the platform
 * connectivity service when they are built. The flow registers a default-network callback only
 * while it is collected, and unregisters it when collection ends.
 */
package network

import android.content.Context
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import connectivity.ConnectionStatus
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The device's connectivity, read from Android's ConnectivityManager.
 */
class ConnectivityManager(context: Context) {
    /**
     * The cast throws at construction if the service is missing or is of another type, so a bad
     * context fails early rather than on first use.
     */
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager

    /**
     * Reads the deprecated activeNetworkInfo: no active network, or one that is not connected,
     * gives Unavailable.
     */
    @Suppress("DEPRECATION")
    fun currentStatus(): ConnectionStatus =
        if (manager.activeNetworkInfo?.isConnected == true) ConnectionStatus.Available else ConnectionStatus.Unavailable

    /** The current status, then each change. */
    fun statusChanges(): Flow<ConnectionStatus> = callbackFlow {
        // Both callbacks read the status again instead of using the network they are handed, so
        // each value sent reflects the active network at that moment.
        val callback = object : NetworkCallback() {
            override fun onAvailable(network: Network) { trySend(currentStatus()) }
            override fun onLost(network: Network) { trySend(currentStatus()) }
        }
        // Sent before registering, so a collector gets a value at once even if no callback ever
        // fires.
        trySend(currentStatus())
        manager.registerDefaultNetworkCallback(callback)
        // Suspends until the collector cancels, then unregisters the callback so it does not
        // outlive the flow.
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }
}

/**
 * Whether the traffic goes through a VPN.
 */
class VpnDetector(context: Context) {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager

    /**
     * No active network, or no capabilities for it, gives false.
     */
    fun isConnected(): Boolean =
        manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
}
