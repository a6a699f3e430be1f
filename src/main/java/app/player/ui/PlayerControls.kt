package app.player.ui

import android.view.View
import android.widget.SeekBar
import com.brightcove.player.event.EventType
import com.brightcove.player.view.BaseVideoView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** The time labels, in text and in milliseconds; [visible] while the controls are shown. */
data class TimeLabels(
    val visible: Boolean = true,
    val duration: String = "00:00",
    val durationLong: Long = 0L,
    val progress: String = "00:00",
    val progressLong: Long = 0L,
)

/**
 * The player's controls over [videoView]: time labels, play state and seek bar, kept up to date by
 * the controller and seek bar listeners it registers on the view's events.
 */
class PlayerControls(videoView: BaseVideoView) {
    val seekBar = PlayerSeekBar(videoView)
    val timeLabelFlow = MutableStateFlow(TimeLabels())
    val timeLabelState: StateFlow<TimeLabels> = timeLabelFlow.asStateFlow()
    val playing = MutableStateFlow(false)

    init {
        val emitter = videoView.getEventEmitter()
        val refresh = ControllerEventListener(this, videoView)
        val labels = ControllerEventListener(videoView, this, 2)
        emitter.on(EventType.PLAY, refresh)
        emitter.on(EventType.PAUSE, refresh)
        emitter.on(EventType.COMPLETED, refresh)
        emitter.on(EventType.HIDE_CONTROLS, ControllerEventListener(videoView, this, 1))
        emitter.on(EventType.SET_VIDEO, labels)
        emitter.on(EventType.PROGRESS, labels)
        emitter.on(EventType.PAUSE, labels)
        emitter.on(EventType.SEEK_TO, labels)
        emitter.on(EventType.SET_VIDEO, SeekBarEventListener(this, 0))
        emitter.on(EventType.SEEKBAR_DRAGGING_PROGRESS, SeekBarEventListener(this, 1))
    }

    /** Shows the controls again, with the play state of [videoView]. */
    fun updateControllerUI(videoView: BaseVideoView) {
        playing.value = videoView.isPlaying()
        timeLabelFlow.update { it.copy(visible = true) }
        if (videoView.getDuration() > 0L) seekBar.visibility = View.VISIBLE
    }

    fun hideControls() {
        timeLabelFlow.update { it.copy(visible = false) }
    }

    fun isDragging(): Boolean = seekBar.dragging

    fun getSeekBarOffsetLong(): Long = seekBar.offset
}

/**
 * The seek bar (progress in milliseconds from [offset], the start of the seekable range). While it
 * is dragged it reports the drag progress as player events; let go, it seeks the video there.
 */
class PlayerSeekBar(private val videoView: BaseVideoView) : SeekBar(videoView.context), SeekBar.OnSeekBarChangeListener {
    /** Marked positions on the bar (ad breaks), in milliseconds. */
    val markers = mutableListOf<Long>()
    var dragging = false
        private set
    var offset = 0L

    init {
        setOnSeekBarChangeListener(this)
    }

    fun clearMarkers() {
        markers.clear()
        invalidate()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        dragging = true
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            videoView.getEventEmitter().emit(EventType.SEEKBAR_DRAGGING_PROGRESS, mapOf("seekProgressLong" to progress.toLong()))
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        dragging = false
        videoView.seekTo(offset + progress)
    }
}
