package connectivity

/** Whether the device has a network connection. */
sealed interface Connectivity {
    data object Connected : Connectivity
    data object Disconnected : Connectivity

    companion object {
        val Available: Connectivity = Connected
        val Unavailable: Connectivity = Disconnected
    }
}
