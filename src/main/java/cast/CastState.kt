package cast

/** What the Cast session is doing: its connection, its session and what it plays. */
data class CastState(
    val playbackInfo: CastPlaybackInfo = CastPlaybackInfo(),
    val session: CastSession? = null,
    val connectionState: CastConnectionState = CastConnectionState.NOT_CONNECTED,
)

/** Position and duration are in milliseconds. */
data class CastPlaybackInfo(
    val media: CastMedia = CastMedia.Empty,
    val playerState: CastPlayerState = CastPlayerState.UNKNOWN,
    val position: Long = 0L,
    val duration: Long = 0L,
)

data class CastSession(val isSuspended: Boolean = false, val isDisconnected: Boolean = false)

/** The media loaded on the Cast device. */
data class CastMedia(val assetId: String = "", val title: String = "", val subtitle: String = "") {
    companion object {
        val Empty = CastMedia()
    }
}

enum class CastPlayerState { UNKNOWN, PLAYING }

enum class CastConnectionState { CONNECTED, NOT_CONNECTED }
