package player

/** Why the Cast device could not play the media. */
sealed interface PlayerError {
    data object Geoblocked : PlayerError
    data object ContentUnavailable : PlayerError
}
