/*
 * Turns Brightcove player events into changes on a shared PlayerControls object, with the
 * behaviour fixed by an integer chosen at construction. For time events it reads each value from
 * its Long property when present, or else widens the Int one. It then formats the values with
 * StringUtil and merges them into controls.timeLabelFlow, so the labels build up from successive
 * events. It also sets seekBar visibility, so several listeners may write the same controls.
 */
package app.player.ui

import android.view.View
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.brightcove.player.util.StringUtil
import com.brightcove.player.view.BaseVideoView
import kotlinx.coroutines.flow.update

// kind 0 refreshes the controller UI, kind 1 handles the controller being hidden,
// any other kind updates the duration and progress labels.
internal class ControllerEventListener(
    private val videoView: BaseVideoView,
    private val controls: PlayerControls,
    private val kind: Int
) : EventListener {

    /**
     * Shorter constructor that takes the two objects in the opposite order and always selects kind
     * 0.
     */
    constructor(controls: PlayerControls, videoView: BaseVideoView) : this(videoView, controls, 0)

    override fun processEvent(event: Event?) {
        when (kind) {
            0 -> controls.updateControllerUI(videoView)
            1 -> {
                if (videoView.isPlaying()) {
                    controls.hideControls()
                }
                // When the time labels are marked visible, the seek bar is hidden here, even if
                // playback is paused.
                val state = controls.timeLabelState.value
                if (state.visible) controls.seekBar.visibility = View.GONE
            }
            else -> {
                // event is force-unwrapped only in this branch, so a null event throws here but
                // not for kinds 0 and 1.
                val duration = if (event!!.properties.containsKey("durationLong"))
                    event.getLongProperty("durationLong") else event.getIntegerProperty("duration").toLong()
                var progress = if (event.properties.containsKey("progressBarPlayheadPositionLong"))
                    event.getLongProperty("progressBarPlayheadPositionLong")
                else event.getIntegerProperty("progressBarPlayheadPosition").toLong()
                // -1 from the progress-bar position means it is unavailable, so the plain playhead
                // position is used instead.
                if (progress == -1L) {
                    progress = if (event.properties.containsKey("playheadPositionLong"))
                        event.getLongProperty("playheadPositionLong") else event.getIntegerProperty("playheadPosition").toLong()
                }
                // Duration is written only when it is known and the stream is not live. A live
                // event with durationLong 3600000 therefore leaves the old duration label in
                // place.
                val setDuration = duration != -1L && !videoView.getVideoDisplay().isLive()
                // Zero counts as valid progress, and any negative value is skipped.
                val setProgress = progress >= 0L
                // An unknown duration hides the seek bar even for live streams.
                if (duration == -1L) {
                    controls.seekBar.visibility = View.GONE
                }
                // The copy keeps prior values for skipped fields. With duration -1 and progress
                // 5000, only progress and progressLong change.
                controls.timeLabelFlow.update {
                    it.copy(
                        duration = if (setDuration) StringUtil.stringForTime(duration) else it.duration,
                        durationLong = if (setDuration) duration else it.durationLong,
                        progress = if (setProgress) StringUtil.stringForTime(progress) else it.progress,
                        progressLong = if (setProgress) progress else it.progressLong
                    )
                }
            }
        }
    }
}
