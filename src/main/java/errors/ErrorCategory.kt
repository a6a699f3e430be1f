package errors

/** The kind of a playback error; the player's own kinds are [network.NetworkError], [live.LiveError] and [playback.ErrorAction]. */
interface ErrorCategory {
    data object Unknown : ErrorCategory
}
