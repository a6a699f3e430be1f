// Stand-in for the player SDK's video view: decodes nothing; while playing, a clock on the main looper moves the
// playhead and the view emits the events a player emits (play, pause, progress, seek, completion).
package com.brightcove.player.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.FrameLayout
import com.brightcove.player.display.VideoDisplayComponent
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.event.EventType

open class BaseVideoView(context: Context) : FrameLayout(context) {
    private val eventEmitter = EventEmitter()
    private val videoDisplay = VideoDisplayComponent()
    private val handler = Handler(Looper.getMainLooper())
    private var videoId = ""
    private var durationMs = -1L
    private var positionMs = 0L
    private var playing = false
    private var lastTick = 0L
    private val tick = Runnable { onTick() }

    init {
        setBackgroundColor(Color.BLACK)
    }

    fun getEventEmitter(): EventEmitter = eventEmitter

    fun getVideoDisplay(): VideoDisplayComponent = videoDisplay

    fun isPlaying(): Boolean = playing

    fun getCurrentPosition(): Long = positionMs

    fun getDuration(): Long = durationMs

    /** Puts a video in the view, stopped at its start. */
    fun setVideo(id: String, duration: Long, live: Boolean = false) {
        stop()
        videoId = id
        durationMs = duration
        positionMs = 0L
        videoDisplay.live = live
        // In this stub a video is put in place by an id and a given duration and marked live by a
        // flag, while the player SDK's view takes a Video object or a path and learns the duration
        // and liveness from the stream it loads.
        eventEmitter.emit(EventType.SET_VIDEO, properties() + ("videoId" to id))
    }

    fun start() {
        if (playing || videoId.isEmpty() || durationMs <= 0L) return
        if (positionMs >= durationMs) positionMs = 0L
        playing = true
        lastTick = SystemClock.uptimeMillis()
        eventEmitter.emit(EventType.PLAY, properties())
        handler.postDelayed(tick, TICK_MS)
    }

    fun pause() {
        if (!playing) return
        stop()
        eventEmitter.emit(EventType.PAUSE, properties())
    }

    fun seekTo(position: Long) {
        if (videoId.isEmpty()) return
        advance()
        positionMs = position.coerceIn(0L, durationMs.coerceAtLeast(0L))
        eventEmitter.emit(EventType.SEEK_TO, properties())
    }

    private fun stop() {
        advance()
        playing = false
        handler.removeCallbacks(tick)
    }

    private fun advance() {
        if (!playing) return
        val now = SystemClock.uptimeMillis()
        positionMs = (positionMs + now - lastTick).coerceAtMost(durationMs)
        lastTick = now
    }

    private fun onTick() {
        advance()
        if (positionMs >= durationMs) {
            playing = false
            eventEmitter.emit(EventType.PROGRESS, properties())
            eventEmitter.emit(EventType.COMPLETED, properties())
        } else {
            eventEmitter.emit(EventType.PROGRESS, properties())
            handler.postDelayed(tick, TICK_MS)
        }
    }

    private fun properties(): Map<String, Any> = mapOf(
        "playheadPositionLong" to positionMs,
        "progressBarPlayheadPositionLong" to positionMs,
        "durationLong" to durationMs,
    )

    private companion object {
        const val TICK_MS = 500L
    }
}
