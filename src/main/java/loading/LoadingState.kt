package loading

/** What the app shell is loading. */
data class LoadingState(val isConfigLoading: Boolean, val isPageLoading: Boolean, val isPlaybackLoading: Boolean)
