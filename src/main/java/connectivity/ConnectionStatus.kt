package connectivity

/** The app shell's and the main screen's names for [Connectivity]. */
typealias ConnectionStatus = Connectivity
typealias ConnectionState = Connectivity
