package connectivity

/** Whether the device has a network connection. */
sealed interface Connectivity {
    data object Connected : Connectivity
    data object Disconnected : Connectivity
}
