// Stand-in for the maker's Cast library: these machines have no Cast device. The system property cast.device (a
// device's name) makes one device present: a session then connects to it (connecting, then connected; a device present
// at start has its earlier session resumed, connected at once, as the library resumes one); media loaded
// onto it plays on a clock on the main looper, reporting its state, position and duration; the session ends when the
// app ends it or the device goes away (the property is cleared), and its last playback stays readable, as at a
// session's end.
package tv.accedo.vdk.chromecast

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import cast.CastConnectionState
import cast.CastMedia
import cast.CastPlaybackInfo
import cast.CastPlayerState
import cast.CastSession
import cast.CastState
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CastDelegate(private val context: Context) {
    private var devicePresent = isDevicePresent()
    // A device present at start has its earlier session resumed, connected at once.
    private val state = MutableStateFlow(
        if (devicePresent) CastState(session = CastSession(), connectionState = CastConnectionState.CONNECTED) else CastState(),
    )
    private val handler = Handler(Looper.getMainLooper())
    private var lastTick = SystemClock.uptimeMillis()
    private val tick = object : Runnable {
        override fun run() {
            onTick()
            handler.postDelayed(this, TICK_MS)
        }
    }

    /** The state of the Cast session: its connection and what its device plays. */
    val castState: StateFlow<CastState> = state.asStateFlow()

    init {
        handler.post(tick)
    }

    /** Opens the expanded controls of the current session. */
    fun expandedControlsIntent(): Intent = Intent(ACTION_EXPANDED_CONTROLS).setPackage(context.packageName)

    /** Loads [media] onto the connected session's device, which plays it from its start. */
    fun loadMedia(media: MediaInfo) {
        if (state.value.connectionState != CastConnectionState.CONNECTED) return
        val metadata = media.metadata
        val castMedia = CastMedia(
            media.contentId,
            metadata?.getString(MediaMetadata.KEY_TITLE).orEmpty(),
            metadata?.getString(MediaMetadata.KEY_SUBTITLE).orEmpty(),
        )
        lastTick = SystemClock.uptimeMillis()
        state.update { it.copy(playbackInfo = CastPlaybackInfo(castMedia, CastPlayerState.PLAYING, 0L, media.streamDuration)) }
    }

    /** Ends the session (stops casting). */
    fun endSession() = state.update { it.copy(session = null, connectionState = CastConnectionState.NOT_CONNECTED) }

    private fun onTick() {
        val now = SystemClock.uptimeMillis()
        val present = isDevicePresent()
        val current = state.value
        val playback = current.playbackInfo
        when {
            // The device appeared: a session starts connecting to it, with nothing played yet.
            present && !devicePresent -> state.value = CastState(session = CastSession())
            !present && devicePresent -> endSession()
            current.session != null && current.connectionState == CastConnectionState.NOT_CONNECTED ->
                state.value = current.copy(connectionState = CastConnectionState.CONNECTED)
            current.connectionState == CastConnectionState.CONNECTED && playback.playerState == CastPlayerState.PLAYING -> {
                val position = (playback.position + now - lastTick).coerceAtMost(playback.duration)
                // At its end the media stops: nothing plays any more.
                val playerState = if (position < playback.duration) CastPlayerState.PLAYING else CastPlayerState.UNKNOWN
                state.value = current.copy(playbackInfo = playback.copy(position = position, playerState = playerState))
            }
        }
        devicePresent = present
        lastTick = now
    }

    private fun isDevicePresent() = !System.getProperty(DEVICE_PROPERTY).isNullOrBlank()

    companion object {
        const val ACTION_EXPANDED_CONTROLS = "tv.accedo.vdk.chromecast.EXPANDED_CONTROLS"

        /** The system property naming the one Cast device present; unset or blank, none is. */
        const val DEVICE_PROPERTY = "cast.device"
        private const val TICK_MS = 500L
    }
}
