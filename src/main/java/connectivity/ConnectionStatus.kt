package connectivity

/** Whether the device has a usable network. */
enum class ConnectionStatus { Available, Unavailable }
